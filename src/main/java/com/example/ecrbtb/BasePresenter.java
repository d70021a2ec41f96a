package com.example.ecrbtb;

/**
 * Marker for the presenters a screen creates in initPresenter().
 */
public interface BasePresenter {
}
