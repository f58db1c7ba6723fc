package com.solnevik.feedback;

public final class R
{
}
