package com.example.ninethtry.residemune;

/**
 * 侧滑菜单
 */
public class ResideMenu {
}
