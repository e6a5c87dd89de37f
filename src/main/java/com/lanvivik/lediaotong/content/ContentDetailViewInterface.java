/*
 * Callbacks the detail presenter uses to hand content, its album, the comment count, a comment
 * page and action results to the screen.
 */
package com.lanvivik.lediaotong.content;

import api.model.Album;
import api.model.Content;
import api.model.Response;

import java.util.List;

public interface ContentDetailViewInterface {

    public void getContentCallback(Content data);

    public void editContentCallback(Response response);

    public void setIsShareCallback(Response response);

    public void deleteContentCallback(Response response);

    public void showCommentCount(int count);

    public void contentListCallback(List<Content> list);

    public void bindalbum(List<Album> albumList);

}
