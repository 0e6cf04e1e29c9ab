package com.lorratia.hire.entity;

/**
 * 现金奖金收入
 */
public class CashDetailsEntity {

}
