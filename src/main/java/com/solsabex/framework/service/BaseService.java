package com.solsabex.framework.service;

/**
 * A service that the service manager holds under a name; releaseAll frees what it holds.
 */
public interface BaseService {

    void releaseAll();
}
