/*
 * A shared no-argument function that returns DirectoryUtil's directory for the name "image" each
 * time it is invoked.
 */
package io.neun;

import kotlin.jvm.functions.Function0;

public final class ImageFolderSupplier extends LambdaBase implements Function0 {

    public static final ImageFolderSupplier instance = new ImageFolderSupplier();

    public ImageFolderSupplier() {
        super(0);
    }

    @Override
    public final Object invoke() {
        return DirectoryUtil.getDirectory("image");
    }
}
