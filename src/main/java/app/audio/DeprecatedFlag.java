package app.audio;

/**
 * 已废弃的标记接口。
 */
@Deprecated
public interface DeprecatedFlag {
}
