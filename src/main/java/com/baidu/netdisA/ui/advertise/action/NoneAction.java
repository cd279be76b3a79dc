/*
 * An action that adds no click handling. Unlike the other action types, its copy constructor keeps
 * the source type instead of forcing "none".
 */
package com.baidu.netdisA.ui.advertise.action;

import android.support.annotation.NonNull;

import com.baidu.netdisA.advertise.io.model.Action;

public class NoneAction extends Action {


    public NoneAction() {
        super();
        this.type = "none";
    }


    public NoneAction(@NonNull Action action) {
        super();
        this.type = action.type;
        this.action = action.action;
        this.param = action.param;
    }
}
