package com.dradador.module.studymap;

/**
 * Type of a field StudyMapFragment declares and never fills: the map draws its markers itself.
 */
public class StudyMapAdapter {
}
