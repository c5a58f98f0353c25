/*
 * Holds an action's name, image and url, with value equality over all three fields and a toString
 * that lists them.
 */
package com.mivovio.sixin.ui.mivovio.workbench.model;

import java.util.Objects;

public final class ActionItem {
    private String image;
    private String name;
    private String url;

    @Override
    public final String toString() {
        return "ActionItem(name=" + name + ", image=" + image + ", url=" + url + ')';
    }

    public final String getImage() {
        return image;
    }

    public final String getName() {
        return name;
    }

    public final String getUrl() {
        return url;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ActionItem)) {
            return false;
        }
        ActionItem item = (ActionItem) o;
        return Objects.equals(name, item.name)
                && Objects.equals(image, item.image)
                && Objects.equals(url, item.url);
    }

    @Override
    public final int hashCode() {
        // Combines the three field hashes with factor 31, in the same field order that equals
        // uses, so equal items hash alike.
        return (name.hashCode() * 31 + image.hashCode()) * 31 + url.hashCode();
    }
}
