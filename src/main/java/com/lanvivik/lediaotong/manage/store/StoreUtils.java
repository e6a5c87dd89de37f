/*
 * Builds a storage path: folder, a day subfolder, then catalog, company type, street, month.day
 * and time with milliseconds, joined by underscores, keeping the source extension.
 */
package com.lanvivik.lediaotong.manage.store;

import utils.CommFun;

public class StoreUtils {

    public static String getFileName(String path, String folder, String catelogName, String companyType, String street){
        // The extension keeps its dot. A path with no dot makes lastIndexOf return -1, and
        // substring then throws.
        String extName=path.substring(path.lastIndexOf("."));
        String newpath=String.format("%s/%s/%s_%s_%s_%s_%s%s",folder,CommFun.getDateString("yyyyMMdd"),catelogName,companyType,street,
                CommFun.getDateString("MM.dd"),CommFun.getDateString("HHmmssSSS"),extName);
        return newpath;
    }

    public static void main(String[] args){
        String path=StoreUtils.getFileName("/storage/dcim/233/test.jpg","storeInspect","美蛙鱼头","江北区","华新街道");
        System.out.printf(path);
    }
}
