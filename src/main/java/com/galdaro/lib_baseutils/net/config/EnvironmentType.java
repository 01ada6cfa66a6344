/*
 * Names the three run environments, PRO, DEV and TEST, that configuration can choose between.
 */
package com.galdaro.lib_baseutils.net.config;

/**
 * 运行环境调配定义
 */

public enum EnvironmentType {
    ENVIRONMENT_PRO,
    ENVIRONMENT_DEV,
    ENVIRONMENT_TEST
}
