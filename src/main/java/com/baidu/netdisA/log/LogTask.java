/*
 * Runs one statistics report: the generator turns the field into text, its afterGenerate hook
 * runs, and then the text goes to the manager's TransmitStats.
 */
package com.baidu.netdisA.log;

/**
 * 统计任务
 *
 */
class LogTask implements Runnable {
    final LogManager manager;
    final ILogGenerator generator;
    final ILogField field;

    LogTask(LogManager manager, ILogGenerator generator, ILogField field) {
        this.manager = manager;
        this.generator = generator;
        this.field = field;
    }

    @Override
    public void run() {
        String data = generator.generate(field);
        generator.afterGenerate(field);
        manager.statistics.reportText(data);
    }

}
