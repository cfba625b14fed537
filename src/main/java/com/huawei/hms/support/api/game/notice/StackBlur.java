/*
 * Blurs a bitmap's RGB channels with a stack blur in two passes. The horizontal pass runs over
 * each row and writes into outR, outG and outB; the vertical pass runs over each column, reads
 * those arrays and writes the final values back into the pixel buffer, keeping each pixel's alpha.
 * Running sums make each output pixel cost the same work whatever the radius. All working state
 * lives in public instance fields that blur resets on every call, so one instance must not run two
 * blurs at the same time.
 */
package com.huawei.hms.support.api.game.notice;

import android.graphics.Bitmap;

/**
 * <p>Stack blur: a compromise between Gaussian blur and box blur.
 *
 * <p>It keeps a moving stack of colors while scanning through the image,
 * first along the rows and then along the columns. For every step one new
 * color is added to the right side of the stack and the leftmost color is
 * removed; the remaining colors are weighted by their distance to the center.
 */

public class StackBlur {

    /**
     * Blurs the given bitmap.
     *
     * @param src    original bitmap
     * @param radius the blur radius
     * @param update true to blur the given bitmap in place, false to blur a copy
     * @return the blurred bitmap
     */
    public Bitmap blur(Bitmap src, int radius, boolean update) {
        Bitmap blurBmp = src;
        if (!update) {
            // With update false the blur runs on a mutable copy and src is left unchanged; with
            // true the given bitmap is written by setPixels and returned, so it must be mutable.
            blurBmp = src.copy(src.getConfig(), true);
        }
        width = blurBmp.getWidth();
        height = blurBmp.getHeight();
        pixels = new int[width * height];

        blurBmp.getPixels(pixels, 0, width, 0, 0, width, height);
        maxX = width - 1;
        lastRow = height - 1;
        pixelCount = width * height;
        // Number of pixels in the kernel window: radius 10 gives 21.
        windowSize = radius + radius + 1;
        divisor = windowSize + 1;
        outR = new int[pixelCount];
        outG = new int[pixelCount];
        outB = new int[pixelCount];
        rightIndex = new int[Math.max(width, height)];
        // Halving then squaring gives (radius+1)^2, the sum of the triangular weights
        // radius+1-|offset|; for radius 10 that is 11*11 = 121.
        divisor = divisor >> 1;
        divisor = divisor * divisor;
        // Lookup table that replaces a division per channel: entry s holds s/divisor, and the
        // length divisor*256 covers the largest weighted sum, 255*divisor (30976 entries for
        // radius 10).
        dvTable = new int[divisor * 256];
        for (offset = 0; offset < divisor * 256; offset++) {
            dvTable[offset] = offset / divisor;
        }
        pixelIndex = 0;
        rowOffset = 0;
        // Ring buffer of windowSize RGB triples holding the pixels currently inside the window.
        kernelStack = new int[windowSize][3];
        radiusPlusOne = radius + 1;

        for (row = 0; row < height; row++) {
            bSum = 0;
            gSum = 0;
            rSum = 0;

            outBSum = 0;
            outGSum = 0;
            outRSum = 0;

            inBSum = 0;
            inGSum = 0;
            inRSum = 0;
            // fill the kernel stack for the first pixel of the row
            for (offset = -radius; offset <= radius; offset++) {
                // Offsets before the row start clamp to its first pixel and those past the end
                // clamp to its last, so edge pixels repeat and no neighbouring row is read.
                pixel = pixels[pixelIndex + Math.min(maxX, Math.max(offset, 0))];
                stackEntry = kernelStack[offset + radius];
                stackEntry[0] = (pixel & 0xFF0000) >> 16;
                stackEntry[1] = (pixel & 0x00FF00) >> 8;
                stackEntry[2] = pixel & 0x0000FF;
                // Triangular weight: the centre gets radius+1 and each window end gets 1.
                weight = radiusPlusOne - Math.abs(offset);
                rSum += stackEntry[0] * weight;
                gSum += stackEntry[1] * weight;
                bSum += stackEntry[2] * weight;

                // Entries right of the centre feed the in-sums, and the centre and left entries
                // feed the out-sums; one step then subtracts the out-sum and adds the in-sum,
                // which shifts every weight by one position.
                if (offset > 0) {
                    inRSum += stackEntry[0];
                    inGSum += stackEntry[1];
                    inBSum += stackEntry[2];
                } else {
                    outRSum += stackEntry[0];
                    outGSum += stackEntry[1];
                    outBSum += stackEntry[2];
                }

            }
            stackPointer = radius;

            for (x = 0; x < width; x++) {
                // rSum stays within 0..255*divisor, so the table lookup yields the weighted
                // average channel value.
                outR[pixelIndex] = dvTable[rSum];
                outG[pixelIndex] = dvTable[gSum];
                outB[pixelIndex] = dvTable[bSum];

                rSum -= outRSum;
                gSum -= outGSum;
                bSum -= outBSum;

                // Adding windowSize before the modulo keeps the index non-negative; it points at
                // the oldest entry, the one leaving the window (index 0 on the first step).
                stackIndex = stackPointer - radius + windowSize;
                stackEntry = kernelStack[stackIndex % windowSize];

                outRSum -= stackEntry[0];
                outGSum -= stackEntry[1];
                outBSum -= stackEntry[2];

                if (row == 0) {
                    // Column entering on the right, clamped to the last column: width 100 and
                    // radius 10 give min(106, 99) = 99 at x = 95. It is computed on row 0 only and
                    // reused for every later row.
                    rightIndex[x] = Math.min(x + radius + 1, maxX);
                }
                pixel = pixels[rowOffset + rightIndex[x]];

                stackEntry[0] = (pixel & 0xFF0000) >> 16;
                stackEntry[1] = (pixel & 0x00FF00) >> 8;
                stackEntry[2] = pixel & 0x0000FF;

                inRSum += stackEntry[0];
                inGSum += stackEntry[1];
                inBSum += stackEntry[2];

                rSum += inRSum;
                gSum += inGSum;
                bSum += inBSum;

                // Advances the ring to the new centre entry, which moves from the incoming half of
                // the sums to the outgoing half.
                stackPointer = (stackPointer + 1) % windowSize;
                stackEntry = kernelStack[stackPointer % windowSize];

                outRSum += stackEntry[0];
                outGSum += stackEntry[1];
                outBSum += stackEntry[2];

                inRSum -= stackEntry[0];
                inGSum -= stackEntry[1];
                inBSum -= stackEntry[2];
                pixelIndex++;
            }
            rowOffset += width;

        }

        for (x = 0; x < width; x++) {
            bSum = 0;
            gSum = 0;
            rSum = 0;

            outBSum = 0;
            outGSum = 0;
            outRSum = 0;

            inBSum = 0;
            inGSum = 0;
            inRSum = 0;
            // Starts radius rows above the top; Math.max(0, yOffset) clamps those rows to row 0,
            // so the top edge repeats.
            yOffset = -radius * width;
            for (offset = -radius; offset <= radius; offset++) {
                pixelIndex = x + Math.max(0, yOffset);
                stackEntry = kernelStack[offset + radius];

                stackEntry[0] = outR[pixelIndex];
                stackEntry[1] = outG[pixelIndex];
                stackEntry[2] = outB[pixelIndex];

                weight = radiusPlusOne - Math.abs(offset);

                rSum += outR[pixelIndex] * weight;
                gSum += outG[pixelIndex] * weight;
                bSum += outB[pixelIndex] * weight;

                if (offset > 0) {
                    inRSum += stackEntry[0];
                    inGSum += stackEntry[1];
                    inBSum += stackEntry[2];
                } else {
                    outRSum += stackEntry[0];
                    outGSum += stackEntry[1];
                    outBSum += stackEntry[2];
                }
                // Stops stepping down once offset reaches lastRow, so on a short image the window
                // repeats the bottom row: height 5 and radius 10 step 14 times, from row -10 to
                // row 4.
                if (offset < lastRow) {
                    yOffset += width;
                }
            }
            pixelIndex = x;
            stackPointer = radius;
            for (row = 0; row < height; row++) {
                // Keeps the original alpha byte and packs the averaged R, G and B into the final
                // pixel.
                pixels[pixelIndex] = (pixels[pixelIndex] & 0xFF000000) | (dvTable[rSum] << 16) |
                        (dvTable[gSum] << 8) | dvTable[bSum];

                rSum -= outRSum;
                gSum -= outGSum;
                bSum -= outBSum;

                stackIndex = stackPointer - radius + windowSize;
                stackEntry = kernelStack[stackIndex % windowSize];

                outRSum -= stackEntry[0];
                outGSum -= stackEntry[1];
                outBSum -= stackEntry[2];

                if (x == 0) {
                    // Row entering from below, clamped to the last row and premultiplied by width;
                    // it is filled while processing column 0 and reused for the other columns.
                    rightIndex[row] = Math.min(radiusPlusOne + row, lastRow) * width;
                }
                pixel = x + rightIndex[row];
                stackEntry[0] = outR[pixel];
                stackEntry[1] = outG[pixel];
                stackEntry[2] = outB[pixel];

                inRSum += stackEntry[0];
                inGSum += stackEntry[1];
                inBSum += stackEntry[2];

                rSum += inRSum;
                gSum += inGSum;
                bSum += inBSum;

                stackPointer = (stackPointer + 1) % windowSize;
                stackEntry = kernelStack[stackPointer];

                outRSum += stackEntry[0];
                outGSum += stackEntry[1];
                outBSum += stackEntry[2];

                inRSum -= stackEntry[0];
                inGSum -= stackEntry[1];
                inBSum -= stackEntry[2];
                pixelIndex += width;
            }
        }
        // Copies the finished buffer into blurBmp, so the returned bitmap holds the result.
        blurBmp.setPixels(pixels, 0, width, 0, 0, width, height);

        return blurBmp;
    }

    /**
     * Packed ARGB pixels of the bitmap; the horizontal pass only reads this buffer and the
     * vertical pass overwrites it with the result.
     */
    public int[] pixels;
    public int width;
    public int height;
    public int windowSize;
    public int radiusPlusOne;
    public int divisor;
    public int[] dvTable;
    public int[][] kernelStack;
    public int lastRow;
    public int maxX;
    public int pixelCount;

    public int x;
    public int row;
    public int offset;
    public int rSum;
    public int gSum;
    public int bSum;
    public int pixelIndex;
    public int rowOffset;
    /**
     * Per-channel output of the horizontal pass, one entry per pixel, used as input by the
     * vertical pass.
     */
    public int[] outR;
    public int[] outG;
    public int[] outB;
    /**
     * Running sums of the incoming half of the window (after the centre) and the outgoing half
     * (the centre and before).
     */
    public int inRSum;
    public int inGSum;
    public int inBSum;
    public int outRSum;
    public int outGSum;
    public int outBSum;
    public int[] rightIndex;
    public int[] stackEntry;
    public int weight;
    public int stackPointer;
    public int stackIndex;
    public int pixel;
    public int yOffset;
}
