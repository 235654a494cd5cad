package com.brabeza;

public enum DateOrder
{
    DMY, MDY, YMD
}
