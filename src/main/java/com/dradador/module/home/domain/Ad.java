package com.dradador.module.home.domain;

/**
 * A home banner ad. AdType "1" link (AdBody = URL), "2" HTML (AdBody = HTML), "3" knowledge
 * (AdBody = Knowledge JSON), "4" live (AdBody = JSON with ViewUrl).
 */
public class Ad {
    public String AdImage;
    public String AdType;
    public String AdBody;

    public Ad() {
    }

    public Ad(String AdImage, String AdType, String AdBody) {
        this.AdImage = AdImage;
        this.AdType = AdType;
        this.AdBody = AdBody;
    }
}
