/*
 * Declares a single update callback for school-news views.
 */
package com.torsarex.smartcampus.ui.fragment;

public interface ISchoolNews {
    void update();
}
