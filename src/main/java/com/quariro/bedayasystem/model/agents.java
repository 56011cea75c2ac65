package com.quariro.bedayasystem.model;

/**
 * Only named as a list type by CreditTransfer; it holds nothing.
 */
public class agents {
}
