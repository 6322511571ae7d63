package com.google.a.a;

/** Stand-in for the ads SDK's server-parameters type. */
public interface ServerParameters {
}
