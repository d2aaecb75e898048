package com.ixvavel.sixninexiu.bean;

// one sign-in gift; no field is read by the callers yet
public class SignGiftInfo {
}
