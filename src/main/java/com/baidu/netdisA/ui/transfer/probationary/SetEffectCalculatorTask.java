/*
 * Service task holding one IEffectCalculator; handed the IProbationary service, it passes the
 * calculator on through allow2. ProbationaryManager.allow2 creates it with the application
 * context.
 */
package com.baidu.netdisA.ui.transfer.probationary;

import android.content.Context;
import android.support.annotation.NonNull;

import com.baidu.netdisA.service.ServiceBoundTask;
import com.baidu.netdisA.transfer.probationary.IProbationary;
import com.baidu.netdisA.transfer.probationary.state.IEffectCalculator;

class SetEffectCalculatorTask extends ServiceBoundTask<IProbationary> {

    /**
     * Marked non-null; stored unchanged and handed to the service as is.
     */
    private final IEffectCalculator calculator;

    SetEffectCalculatorTask(@NonNull final Context context,
                            @NonNull final IEffectCalculator calculator) {
        super(IProbationary.class.getSimpleName(), context);
        this.calculator = calculator;
    }

    @Override
    public void registerListener(@NonNull final IProbationary service) {
        service.allow2(calculator);
    }

}
