/*
 * Supplies a log writer's settings: the folder for log files, the file-name prefix, the executor
 * for background work, how many days cached logs are kept, and their maximum size.
 */
package com.cmcc.android.ysx.util.logutil;

import java.util.concurrent.ExecutorService;

public interface XcLogBaseConfig {
             /**
             * 日志存放路径
             */
            String getLogDir();

            /**
             * 返回日志前缀 比如 XXX_2014_11_11_12.log 里的XXX
             */
            String getPreFixName();

            /**
             * 异步线程池
             */
            ExecutorService getExecutorService();

            /**
             * 返回日志缓存文件多少天
             */
            int getCacheEffectiveDays();

            /**
             * 返回日志缓存文件的最大大小
             */
            long getCacheSize();
}
