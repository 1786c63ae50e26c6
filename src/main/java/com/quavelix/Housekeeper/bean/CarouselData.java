/*
 * A slide's id, image and title, filled by setters; only the image and the title can be read back.
 */
package com.quavelix.Housekeeper.bean;

/** One slide of the service tab's carousel. */
public class CarouselData {
    private int id;
    private String image;
    private String title;

    public void setId(int id) {
        this.id = id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
