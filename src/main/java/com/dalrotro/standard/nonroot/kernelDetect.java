package com.dalrotro.standard.nonroot;

/**
 * Held by the tabs as a field; none of its members is called yet.
 */
public class kernelDetect {
}
