package com.cyvorio.base.service.share;

/**
 * What to share: a text with its title and link, and an image as a local file or an address.
 */
public class ShareContent {

    public String title;

    public String titleUrl;

    public String text;

    public String description;

    public String url;

    public String imagePath;

    public String imageUrl;

    public String site;

    public String siteUrl;
}
