package com.soldario.gps.test.styleable;

public final class ResourcePlaceholder {
}
