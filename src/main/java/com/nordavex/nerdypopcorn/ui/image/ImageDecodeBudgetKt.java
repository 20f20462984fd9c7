/*
 * Picks a power-of-two decode sample size that still covers the requested bounds, then raises it
 * until the decoded pixel count fits a fixed cap.
 */
package com.nordavex.nerdypopcorn.ui.image;

public final class ImageDecodeBudgetKt {
    public static final int fitImageSampleSize(int sourceWidth, int sourceHeight, int maxWidth, int maxHeight) {
        long sampledWidth;
        // If any size is zero or negative, the method throws IllegalArgumentException.
        if (sourceWidth > 0 && sourceHeight > 0 && maxWidth > 0 && maxHeight > 0) {
            // Capped at 1.0, so an image already within the bounds starts at size 1. For example,
            // 4000x3000 into 1920x1080 gives min(0.48, 0.36) = 0.36, a target of 1440x1080.
            double targetScale = Math.min((double) maxWidth / (double) sourceWidth,
                    Math.min((double) maxHeight / (double) sourceHeight, 1.0));

            long targetWidth = Math.max(1L, (long) Math.ceil((double) sourceWidth * targetScale));
            long targetHeight = Math.max(1L, (long) Math.ceil(((double) sourceHeight) * targetScale));

            // Largest power-of-two sample size that still keeps both sides at or above the target size.
            int sampleSize;
            // The bound keeps doubling within int range. For 4000x3000, size 2 gives 2000x1500,
            // which still covers 1440x1080; size 4 would give 1000x750, so 2 is kept.
            for (sampleSize = 1; (long) sampleSize <= 1073741823L; sampleSize *= 2) {
                sampledWidth = 2L * (long) sampleSize;
                if ((long) sourceWidth / sampledWidth >= targetWidth && (long) sourceHeight / sampledWidth >= targetHeight) {
                    continue;
                }
                break;
            }

            // Keep doubling until the decoded pixel count fits the budget.
            while ((long) sampleSize <= 1073741823L) {
                sampledWidth = ((long) sourceWidth + (long) sampleSize - 1L) / (long) sampleSize;
                long sampledHeight = ((long) sourceHeight + (long) sampleSize - 1L) / (long) sampleSize;
                // Ceiling division counts partial pixels. 2000x1500 is 3,000,000, under the
                // 8,388,608 cap, so 2 is returned.
                if (sampledWidth * sampledHeight <= 0x800000L) {
                    break;
                }
                sampleSize *= 2;
            }

            return sampleSize;
        } else {
            throw new IllegalArgumentException("Failed requirement.");
        }
    }
}
