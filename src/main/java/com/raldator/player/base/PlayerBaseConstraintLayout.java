/*
 * A ConstraintLayout base that inflates the subclass's getLayout() resource into itself and then
 * binds its ButterKnife views, in that order, because binding needs the inflated children.
 */
package com.raldator.player.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.ButterKnife;

public abstract class PlayerBaseConstraintLayout extends ConstraintLayout {
    public PlayerBaseConstraintLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // getLayout runs from the superclass constructor, before subclass fields are initialized,
        // so it must return a constant.
        LayoutInflater.from(context).inflate(getLayout(), this);
        ButterKnife.bind(this);
    }
    @LayoutRes
    public abstract int getLayout();
}
