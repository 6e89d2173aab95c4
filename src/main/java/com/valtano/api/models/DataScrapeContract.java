package com.valtano.api.models;

/** What a data-and-scrape description gives: the keys of type T it scrapes. */
public interface DataScrapeContract<T> {
    T getKeys();
}
