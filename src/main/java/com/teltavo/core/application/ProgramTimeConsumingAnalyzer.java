/*
 * Times a sequence of steps: after a start mark, each recordConsumedTime call logs the time since
 * the previous mark and the running total, then moves the mark to now.
 */
package com.teltavo.core.application;

import com.teltavo.utils.DateUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>Title: ProgramTimeConsumingAnalyzer</p>
 * <p>Description: 程序耗时分析监视</p>
 */
public class ProgramTimeConsumingAnalyzer {
    protected final Logger logger = LoggerFactory.getLogger(getClass());

    private long startTimestamp;
    private long totalConsumedTime;

    public void setStartTimestamp() {
        // Only this overload resets the total; the long variant just moves the mark.
        totalConsumedTime = 0;
        setStartTimestamp(System.currentTimeMillis());
    }

    /**
     * <p>Title: setStartTimestamp</p>
     * <p>Description: </p>
     * @param startTimestamp
     */
    public void setStartTimestamp(long startTimestamp) {
        this.startTimestamp = startTimestamp;
    }

    /**
     * <p>Title: recordConsumedTime</p>
     * <p>Description: 记录每次耗时</p>
     * @param title
     */
    public void recordConsumedTime(String title) {
        long endTimestamp = System.currentTimeMillis();
        // E.g. a start at 1000 ms and a record at 1250 log 250 with total 250, and a record at
        // 1400 logs 150 with total 400. Without a start mark, startTimestamp is 0 and the interval
        // is the whole epoch time.
        long consumedTime = endTimestamp - startTimestamp;
        totalConsumedTime += consumedTime;
        startTimestamp = endTimestamp;
        StringBuilder logBuilder = new StringBuilder();
        logBuilder.append("[ ").append(title).append(" ] ConsumedTime: ").append(DateUtils.toTimeDuration(consumedTime));
        logBuilder.append(", TotalConsumedTime：").append(DateUtils.toTimeDuration(totalConsumedTime));
        logger.info(logBuilder.toString());
    }
}
