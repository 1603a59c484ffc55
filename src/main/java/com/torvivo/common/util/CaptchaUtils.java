/*
 * Builds a captcha: picks four characters at random and draws them over eight random lines on a
 * 100 by 36 white image. It writes the image as PNG to the caller's stream and returns the text,
 * so the caller can keep it for the later check.
 */
package com.torvivo.common.util;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.security.SecureRandom;
import java.util.Random;

import javax.imageio.ImageIO;

/**
 * 验证码生成类
 */
public class CaptchaUtils {

	// 验证码字符(去掉易混淆的 0 O 1 I l)
	private static final String CHARS = "23456789abcdefghjkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ";
	private static final int LENGTH = 4;
	private static final int WIDTH = 100;
	private static final int HEIGHT = 36;

	/**
	 * SecureRandom keeps each code unpredictable from earlier ones; the same instance supplies
	 * both the text and the drawing.
	 */
	private final Random random = new SecureRandom();

	/**
	 * 生成验证码图片并写入输出流
	 * @param os 输出流
	 * @return 验证码文字
	 * @throws IOException
	 */
	public String createCaptcha(OutputStream os) throws IOException {
		StringBuilder code = new StringBuilder();
		for (int i = 0; i < LENGTH; i++) {
			code.append(CHARS.charAt(random.nextInt(CHARS.length())));
		}

		BufferedImage image = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, WIDTH, HEIGHT);
		// 干扰线
		for (int i = 0; i < 8; i++) {
			g.setColor(new Color(random.nextInt(200), random.nextInt(200), random.nextInt(200)));
			g.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT), random.nextInt(WIDTH), random.nextInt(HEIGHT));
		}
		g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 26));
		for (int i = 0; i < LENGTH; i++) {
			// Glyph colour channels stay below 150, darker than the noise lines' below-200 range,
			// so the characters stand out.
			g.setColor(new Color(random.nextInt(150), random.nextInt(150), random.nextInt(150)));
			// Glyphs start at x = 10, 32, 54 and 76 on baseline 27, so the fourth still fits the
			// 100 by 36 image at font size 26.
			g.drawString(String.valueOf(code.charAt(i)), 10 + i * 22, 27);
		}
		g.dispose();

		// The stream is written but not closed; closing it is left to the caller.
		ImageIO.write(image, "png", os);
		return code.toString();
	}
}
