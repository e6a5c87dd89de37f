// Stands in for the backend's image makers: the captcha picture and the placeholder pictures of the seed data.
package stubserver;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Random;

import javax.imageio.ImageIO;

/**
 * PNG pictures drawn headless with java.awt.
 */
class Images {

    static {
        System.setProperty("java.awt.headless", "true");
    }

    private static final Random RANDOM = new Random();

    /** The captcha: the code's digits, each turned a little, over noise lines. */
    static byte[] captcha(String code) {
        int w = 160, h = 60;
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(new Color(0xF2F5F9));
        g.fillRect(0, 0, w, h);
        for (int i = 0; i < 8; i++) {
            g.setColor(randomColor(120, 200));
            g.setStroke(new BasicStroke(1.5f));
            g.drawLine(RANDOM.nextInt(w), RANDOM.nextInt(h), RANDOM.nextInt(w), RANDOM.nextInt(h));
        }
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 38));
        int step = w / (code.length() + 1);
        for (int i = 0; i < code.length(); i++) {
            Graphics2D c = (Graphics2D) g.create();
            c.translate(step * (i + 1) - 10, 44);
            c.rotate((RANDOM.nextDouble() - 0.5) * 0.6);
            c.setColor(randomColor(20, 110));
            c.drawString(String.valueOf(code.charAt(i)), 0, 0);
            c.dispose();
        }
        for (int i = 0; i < 60; i++) {
            img.setRGB(RANDOM.nextInt(w), RANDOM.nextInt(h), randomColor(60, 220).getRGB());
        }
        g.dispose();
        return png(img);
    }

    /** A plain picture of the given size and colour (#RRGGBB) with a short text in the middle. */
    static byte[] placeholder(int w, int h, String color, String text) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        Color bg;
        try {
            bg = Color.decode(color == null ? "#4A90D9" : color);
        } catch (NumberFormatException e) {
            bg = new Color(0x4A90D9);
        }
        g.setColor(bg);
        g.fillRect(0, 0, w, h);
        if (text != null && !text.isEmpty()) {
            g.setColor(Color.WHITE);
            g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, Math.max(10, Math.min(h / 4, w / Math.max(4, text.length())))));
            FontMetrics fm = g.getFontMetrics();
            g.drawString(text, (w - fm.stringWidth(text)) / 2, (h - fm.getHeight()) / 2 + fm.getAscent());
        }
        g.dispose();
        return png(img);
    }

    private static Color randomColor(int from, int to) {
        return new Color(from + RANDOM.nextInt(to - from), from + RANDOM.nextInt(to - from), from + RANDOM.nextInt(to - from));
    }

    private static byte[] png(BufferedImage img) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
