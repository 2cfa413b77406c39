/*
 * Side-neutral proxy whose preInit and init do nothing; ClientProxy overrides init.
 */
package com.cynonix.freebackpack;

/**
 * 通用（服务端 + 客户端）代理基类，子类按需覆写各阶段。
 */
public class CommonProxy {

    public void preInit() {
    }

    public void init() {
    }
}
