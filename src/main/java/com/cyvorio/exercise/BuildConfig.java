package com.cyvorio.exercise;

public final class BuildConfig {
}
