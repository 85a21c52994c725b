/*
 * Inflates the subclass's getLayout resource into the view itself, then binds ButterKnife views
 * against it.
 */
package com.raldator.autotouch.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.ButterKnife;

public abstract class AutoTouchBaseConstraintLayout extends ConstraintLayout {

    public AutoTouchBaseConstraintLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Runs inside the base constructor, so getLayout must not depend on subclass fields, which
        // aren't yet set.
        LayoutInflater.from(context).inflate(getLayout(), this);
        ButterKnife.bind(this);
    }

    @LayoutRes
    public abstract int getLayout();
}
