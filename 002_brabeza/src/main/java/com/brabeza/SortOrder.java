package com.brabeza;

public enum SortOrder
{
}
