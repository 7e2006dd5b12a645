package com.core.util;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import java.util.Locale;

public class GUtils {

    // "mm:ss", e.g. 179000 gives "02:59"
    public static String msToMinutes(long ms) {
        // Minutes are not folded into hours, so 3600000 gives "60:00".
        return String.format(Locale.ROOT, "%02d:%02d", ms / 60000, ms / 1000 % 60);
    }

    // 999 stays "999"; 1234 gives "1.2K", 3400000 gives "3.4M"
    public static String withSuffix(long n) {
        if (n < 1000)
            return String.valueOf(n);
        // e counts groups of three digits: 3400000 gives e = 2, and the letter at e - 1 is M.
        int e = (int) (Math.log(n) / Math.log(1000));
        return String.format(Locale.ROOT, "%.1f%c", n / Math.pow(1000, e), "KMGTPE".charAt(e - 1));
    }

    public static void shuffleArray(int[] a) {
        for (int i = a.length - 1; i > 0; i--) {
            // random(i) includes i, which makes this an in-place Fisher–Yates shuffle.
            int j = MathUtils.random(i);
            int t = a[i];
            a[i] = a[j];
            a[j] = t;
        }
    }

    /**
     * A w x h image of one colour. The alpha is baked into the texture, so fading the actor's own
     * colour in and out ends at this alpha.
     */
    public static Image createOverlay(float w, float h, float alpha, Color color) {
        Pixmap p = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
        p.setColor(color.r, color.g, color.b, alpha);
        p.fill();
        Image image = new Image(new Texture(p));
        // The texture keeps its own copy of the pixel, so the pixmap can be disposed at once.
        p.dispose();
        image.setSize(w, h);
        return image;
    }
}
