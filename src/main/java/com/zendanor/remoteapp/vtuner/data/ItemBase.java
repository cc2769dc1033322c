package com.zendanor.remoteapp.vtuner.data;

/**
 * Base of every entry parsed from a vTuner directory reply.
 */
public abstract class ItemBase
{
}
