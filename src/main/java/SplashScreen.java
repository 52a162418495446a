/*
 * Plays a MIDI jingle and draws a splash animation one frame per call: TV static with sweeping
 * shadow lines, a white cross, two flickering and sliding logos, then recolouring and a banner
 * fade-in. The constructor loads and prefetches the player, and loadImages must run before
 * drawFrame, because drawFrame reads the pixel arrays and sizes it fills. Each drawFrame call
 * advances the shared frame counter and picks a stage by its value. Scroll positions, fadeLevel
 * and the logo pixel arrays carry over between calls. At frame 120 the player is closed and
 * drawFrame returns false.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Controllable;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public class SplashScreen {
	/**
	 * Stays null if player creation throws; if only the volume step fails it stays set but
	 * unadjusted.
	 */
	Player player;
	/**
	 * frame is 1 on the first drawFrame call; fadeLevel is the banner blend weight, clamped to
	 * 255.
	 */
	int frame, fadeLevel;
	int width, height;
	/**
	 * The state values mean 0 for the initial run-in, then 1 and 2 alternate to jitter the line
	 * around a small band.
	 */
	int scrollX = 0, scrollY = 0, scrollYState = 0, scrollXState = 0;
	Image[] logoImages;
	/**
	 * Logo ARGB pixels with opaque black made transparent; at frame 89 both are replaced by their
	 * fully recoloured versions.
	 */
	int[] firstPixels, secondPixels;
	int firstWidth, firstHeight, secondWidth, secondHeight;
	/**
	 * bannerOutput is zero-filled once and reused; entries for opaque-black banner pixels are
	 * never written, so they stay 0.
	 */
	int[] bannerPixels, bannerOutput;
	int bannerWidth, bannerHeight;
public SplashScreen(int screenWidth, int screenHeight)
	{
		width = screenWidth;
		height = screenHeight;
		player = null;
		// A missing resource gives a null stream, which makes createPlayer throw into the catch
		// below.
		InputStream is = getClass().getResourceAsStream("/logo.mid");
	    try {
	    	player = Manager.createPlayer(is, "audio/midi");
	    	// Realizing and prefetching here lets start() at frame 2 play without waiting for
	    	// loading.
	    	player.realize();
	    	player.prefetch();
	    	VolumeControl vc = (VolumeControl)((Controllable)player).getControl("VolumeControl");
	    	vc.setLevel(100);
	    } 
	    catch (Exception e) {System.out.println("null");}
	}
	public void loadImages(Image[] logoPass, Image bannerPass)
	{
		logoImages = new Image[2];
		firstWidth = logoPass[0].getWidth();
		firstHeight = logoPass[0].getHeight();
		firstPixels = new int[firstWidth * firstHeight];
		logoPass[0].getRGB(firstPixels, 0, firstWidth, 0, 0, firstWidth, firstHeight);
		// Turns opaque black (0xFF000000) into alpha-zero white, so the logo's black background
		// becomes see-through in the alpha-processed image.
		for (int i = 0; i < firstPixels.length; i++)
			if (firstPixels[i] == -16777216) 
				firstPixels[i] = 16777215;
		logoImages[0] = Image.createRGBImage(firstPixels, firstWidth, firstHeight, true);
		secondWidth = logoPass[1].getWidth();
		secondHeight = logoPass[1].getHeight();
		secondPixels = new int[secondWidth * secondHeight];
		logoPass[1].getRGB(secondPixels, 0, secondWidth, 0, 0, secondWidth, secondHeight);
		for (int i = 0; i < secondPixels.length; i++)
			if (secondPixels[i] == -16777216) 
				secondPixels[i] = 16777215;
		logoImages[1] = Image.createRGBImage(secondPixels, secondWidth, secondHeight, true);
		bannerWidth = bannerPass.getWidth();
		bannerHeight = bannerPass.getHeight();
		bannerPixels = new int[bannerWidth * bannerHeight];
		bannerOutput = new int[bannerWidth * bannerHeight];
		bannerPass.getRGB(bannerPixels, 0, bannerWidth, 0, 0, bannerWidth, bannerHeight);
	}
	public boolean drawFrame(Graphics passG2d)
	{
		// Incremented before any test, so the first call draws frame 1.
		frame++;
		if (frame == 1)
		{
			//set the background
			passG2d.setColor(0xFFFFFF);
			passG2d.fillRect(0, 0, width, height);
			passG2d.setColor(0x000000);
			passG2d.fillRect(0, 0, width, 10);
			passG2d.fillRect(0, height - 10, width, 10);
		}
		else if (frame > 1)
		{
			//letterbox
			passG2d.setColor(0x000000);
			passG2d.fillRect(0, 0, width, 30);
			passG2d.fillRect(0, height - 30, width, 30);
			// A null player makes start() throw, which this catch swallows, so the animation runs
			// silently.
			if (frame == 2) {try {player.start();} catch (Exception e) {}}
		}
		// The static, lines and cross run for frames 1 to 70, so the cross branch below only
		// reaches frame 70.
		if (frame <= 70)
		{
			//create tv-static looking background
			int r;
			int h = height - 30;
			for (int i = 0; i < 500; i++)
			{
				int w = GfxUtil.randomRange(1, 2);
				int ht = GfxUtil.randomRange(1, 2);
				int rgb = GfxUtil.randomRange(100, 200);
				r = GfxUtil.randomRange(0, width);
				passG2d.setColor(rgb, rgb, rgb);
				passG2d.fillRect(r, GfxUtil.randomRange(30, h), w, ht);
			}
			
			//draw horizontal lines
			passG2d.setColor(0xFFFFFF);
			for (int i = 0; i < 10; i++)
			{
				int hl = GfxUtil.randomRange(30, h);
				passG2d.drawLine(0, hl, width, hl);
			}

			//introduce line animation
			if (frame < 60)
			{
				if (scrollYState == 0) //before pausing
				{
					// Accelerating run-in: frames 1 to 4 give scrollY 6, 18, 36, 60, and 60
					// exceeds 40, so state 1 starts.
					scrollY += frame * 6;
					if (scrollY > 40) {scrollYState = 1;}
				}
				else if (scrollYState == 1) //up
				{
					scrollY -= GfxUtil.randomRange(2, 10);
					if (scrollY < 38) {scrollYState = 2;}
				}
				else if (scrollYState == 2) //down
				{
					scrollY += GfxUtil.randomRange(2, 10);
					if (scrollY > 40) {scrollYState = 1;}
				}
				if (scrollXState == 0) //before pausing
				{
					// Frames 1 to 6 give scrollX 10 to 60, so jitter starts at frame 6.
					scrollX += 10;
					if (scrollX > 50) {scrollXState = 1;}
				}
				else if (scrollXState == 1) //left
				{
					scrollX -= GfxUtil.randomRange(1, 5);
					if (scrollX < 48) {scrollXState = 2;}
				}
				else if (scrollXState == 2) //right
				{
					scrollX += GfxUtil.randomRange(1, 5);
					if (scrollX > 50) {scrollXState = 1;}
				}
				//draw random lines (shadows)
				passG2d.setColor(0x4F4F4F);
				passG2d.fillRect(0, scrollY + 10, width, 2);
				passG2d.fillRect(scrollX, 0, 2, height);
			}
			else if (frame >= 60 && frame < 65)
			{
				// Frames 60 to 64 move both shadow lines toward the screen centre.
				if (scrollX < width / 2) {scrollX += 6;}
				if (scrollY < (height / 2) - 10) {scrollY += 12;}
				//draw random lines (shadows)
				passG2d.setColor(0x4F4F4F);
				passG2d.fillRect(0, scrollY + 10, width, 2);
				passG2d.fillRect(scrollX, 0, 2, height);
			}
			else if (frame >= 65 && frame <= 72)
			{
				//draw skinny white X
				passG2d.setColor(0, 0, 0); //graphics background
				passG2d.fillRect(0,0,width,height);
				passG2d.setColor(255, 255, 255);
				// Frames 67 and 68 match no branch and show only the black fill.
				if (frame == 65) {passG2d.drawLine(0, height / 2, 10, height / 2);}
				else if (frame == 66) {passG2d.drawLine(0, height / 2, 60, height / 2);}
				else if (frame == 69)
				{
					passG2d.drawLine(0, height / 2, 110, height / 2);
					passG2d.drawLine(width / 2, 50, width / 2, 70);
				}
				else if (frame >= 70 && frame < 72)
				{
					passG2d.drawLine(0, height / 2, 176, height / 2);
					passG2d.drawLine(width / 2, 50, width / 2, 170);
				}
				else if (frame == 72) 
				{
					passG2d.drawLine(40, height / 2, 120, height / 2);
					passG2d.drawLine(width / 2, 80, width / 2, 140);
				}
			}
			// Repaints the letterbox over static and lines drawn into the bars.
			if (frame == 1)
			{
				passG2d.setColor(0x000000);
				passG2d.fillRect(0, height - 10, width, 10);
			}
			else if (frame > 1)
			{
				passG2d.setColor(0x000000);
				passG2d.fillRect(0, height - 30, width, 30);
			}
		}
		else
		{
			//rest of animation stuff goes here including blackness
			passG2d.setColor(0xFF000000);
			passG2d.fillRect(0, 0, width, height);
		}
		
		//output the logo text
		passG2d.setColor(60, 60, 60);
		// Logo stages begin at frame 3, after the music starts.
		if (frame >= 3)
		{
			if (frame >= 20 && frame < 35)
			{
				passG2d.fillRect(60, 80, firstWidth, firstHeight + 2);
				// Skipping the draw when r is 2 or 4 makes the logo drop out on some frames.
				int r = GfxUtil.randomRange(0, 10);
				if (r != 2 && r != 4)
				{
					// Odd frames shift the logo 2 pixels down, producing a vertical jitter.
					if (frame % 2 == 0)
					{
						passG2d.drawImage(logoImages[0], 60, 80, 0);
					}
					else
					{
						passG2d.drawImage(logoImages[0], 60, 82, 0);
					}
				}
			}
			else if (frame >= 35 && frame < 50)
			{
				passG2d.fillRect(115, 150, secondWidth, secondHeight + 2);
				int r = GfxUtil.randomRange(0, 8);
				if (r != 2 && r != 4)
				{
					if (frame % 2 == 0)
					{
						passG2d.drawImage(logoImages[1], 115, 150, 0);
					}
					else
					{
						passG2d.drawImage(logoImages[1], 115, 152, 0);
					}
				}
			}
			//slide highlighted logos onto the screen
			else if (frame >= 50 && frame < 70)
			{
				int pss = 0;
				// Fast, slow, fast slide: frame 50 gives 0, 53 gives 120, 60 gives 127, 61 gives
				// 167. Frames 67 to 69 match no case and keep 0.
				if (frame <= 53) {pss = (frame - 50) * 40;}
				else if (frame <= 60) {pss = (frame - 53) + 120;}
				else if (frame <= 66) {pss = 127 + (frame - 60) * 40;}
				
				passG2d.fillRect(pss - 20, 120, firstWidth, firstHeight);
				passG2d.drawImage(logoImages[0], pss, 122, 0);
				passG2d.fillRect(width - pss, 60, secondWidth, secondHeight);
				passG2d.drawImage(logoImages[1], width - pss, 62, 0);
			}
			//defocus logos
			else if (frame >= 70 && frame < 90)
			{
				int ypos = 0;
				if (frame == 70)
				{
					passG2d.drawImage(logoImages[0], -20, 120, 0);
					passG2d.drawImage(logoImages[1], 145, 120, 0);
				}
				else if (frame == 71)
				{
					passG2d.drawImage(logoImages[0], 30, 120, 0);
					passG2d.drawImage(logoImages[1], 95, 120, 0);
				}
				else
				{
					// Frames 72 to 89 blend each visible pixel toward red with weight (frame - 71)
					// * 10 of 180: frame 72 gives 10, frame 89 gives 180. Transparent pixels
					// become 0, which drawRGB without alpha shows as black.
					int[] firstOutput = new int[firstWidth * firstHeight];
					int[] secondOutput = new int[secondWidth * secondHeight];
					int color = 0xAE1E23;
					if (frame <= 89)
					{
						for (int i = 0; i < firstPixels.length; i++)
							if (firstPixels[i] != 16777215) {firstOutput[i] = GfxUtil.interpolateColor(firstPixels[i], color, (frame - 71) * 10, 180);}
							else {firstOutput[i] = 0;}
						for (int i = 0; i < secondPixels.length; i++)
							if (secondPixels[i] != 16777215) {secondOutput[i] = GfxUtil.interpolateColor(secondPixels[i], color, (frame - 71) * 10, 180);}
							else {secondOutput[i] = 0;}
						if (frame == 89)
						{
							// Keeps the finished colours so frames 90 to 101 draw them directly.
							firstPixels = firstOutput;
							secondPixels = secondOutput;
						}
					}
					//shake it up baby
					if (frame % 2 == 0) {ypos = 120 - GfxUtil.randomRange(1, 5);}
					else if (frame % 2 == 1) {ypos = 120 + GfxUtil.randomRange(1, 5);}
					passG2d.drawRGB(firstOutput, 0, firstWidth, 30, ypos, firstWidth, firstHeight, false);
					passG2d.drawRGB(secondOutput, 0, secondWidth, 95, ypos, secondWidth, secondHeight, false);
				}
			}
			//animation sequence over
			else if (frame >= 90 && frame < 300)
			{
				// Frames 90 to 119 show the fade. From frame 120 the player is released and false
				// tells the caller the splash is done.
				if (frame >= 120)
				{
					//release the player
					if (player != null)
					{
						player.close();
						player = null;
						System.gc();
					}
					return false;
				}
				//make the banner fade in
				fadeLevel += 10;
				if (fadeLevel > 255) {fadeLevel = 255;}
				for (int i = 0; i < bannerPixels.length; i++)
				{
					//don't draw the background
					if (bannerPixels[i] != -16777216)
					{
						bannerOutput[i] = GfxUtil.blendColor(0xFF000000, bannerPixels[i], fadeLevel);
					}
				}
				// Centres the banner on screen.
				passG2d.drawRGB(bannerOutput, 0, bannerWidth, (width - bannerWidth) / 2, (height - bannerHeight) / 2, bannerWidth, bannerHeight, false);
				
				//jitter the recoloured logos below the banner
				if (frame < 102)
				{
					if (frame == 98)
					{
					}
					int ypos = 0;
					if (frame % 2 == 0) {ypos = 122 - GfxUtil.randomRange(1, 3);}
					else if (frame % 2 == 1) {ypos = 122 + GfxUtil.randomRange(1, 3);}
					passG2d.drawRGB(firstPixels, 0, firstWidth, 30, ypos, firstWidth, firstHeight, false);
					passG2d.drawRGB(secondPixels, 0, secondWidth, 95, ypos, secondWidth, secondHeight, false);	
				}
			}
		}
		// True means the caller should keep requesting frames.
		return true;
	}
}
