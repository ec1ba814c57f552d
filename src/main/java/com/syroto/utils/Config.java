package com.syroto.utils;

/**
 * 配置
 */
public class Config {
}
