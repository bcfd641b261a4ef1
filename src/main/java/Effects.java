/*
 * Draws animated screen effects on a 400 by 240 area, keeping all progress in static fields
 * between frames: a sliced reveal followed by a left-to-right clip wipe, wave-distorted and
 * rotating sprites, twinkling spark particles and ring bursts, an opening and closing scroll
 * banner, and spinning star wheels. Each draw method is meant to be called once per repaint and
 * advances its own counters, so an effect's speed is set by the frame rate. drawFade builds its
 * transition on the first call while screenImage is null, and the wave effects build theirs while
 * frameCount is zero. Mirror and right-angle rotation helpers for images are also provided.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Effects {

   /**
    * The transition, its source image and its slice effect are created together by drawFade and
    * then kept, so the fade plays only once unless screenImage is set back to null.
    */
   public static TransitionEffect transition;
   public static Image screenImage;
   public static ScreenEffect effect;
   public static RgbImage sprite;
   public static SpriteRotator rotator;
   public static WaveEffect scaler;

   /**
    * wipeDone is set on the first finished frame after the wipe has reached full width, while
    * fadeComplete is set on the frame the clip first reaches 400, which is one frame earlier.
    */
   public static boolean wipeDone = false;
   /**
    * Clip width in pixels for the wipe, growing by 25 per finished frame, so the full 400 takes 16
    * frames.
    */
   static int wipeWidth;
   public static boolean fadeComplete = false;


   /**
    * While this is zero, the next drawSprite or drawSpriteCountdown call rebuilds its wave helpers
    * from the given image, and both methods increment it.
    */
   public static int frameCount;
   public static RgbImage currentSprite;
   public static int angle;
   private static Random random = new Random();
   /**
    * Particles are updated in batches of five slots per drawParticles call, so all 100 slots are
    * visited every 20 calls.
    */
   private static byte particleCount = 100;

   private static byte[] particleDx = new byte[particleCount];
   private static byte[] particleDy = new byte[particleCount];
   private static byte[] particleLife = new byte[particleCount];
   private static byte[] particleLifeMax = new byte[particleCount];
   private static int[] particleX = new int[particleCount];
   private static int[] particleY = new int[particleCount];
   private static int[] particleAngle = new int[particleCount];
   private static byte[] particleShape = new byte[particleCount];
   private static boolean[] particleFlip = new boolean[particleCount];
   /**
    * First slot of the batch that the next drawParticles call updates; it wraps to 0 at
    * particleCount and drawRings also resets it to 0.
    */
   private static byte particleIndex;
   private static boolean[] particleActive = new boolean[particleCount];

   /**
    * flashCounter counts blink frames up to 12, and flashTime holds the truncated clock value of
    * the last blink frame.
    */
   private static int flashCounter;
   private static int flashTime;

   private static byte ringCount = 10;
   /**
    * Pixels added to a live ring's radius on every frame it is drawn.
    */
   private static byte ringSpeed = 3;
   /**
    * drawRings draws nothing while this is zero.
    */
   private static byte ringStart;
   private static boolean ringToggle;
   private static boolean[] ringAlive = new boolean[ringCount];
   private static int[] ringX = new int[ringCount];
   private static int[] ringY = new int[ringCount];
   private static short[] ringRadius = new short[ringCount];
   private static short[] ringLife = new short[ringCount];

   /**
    * slideOffset is the half-height of the open banner and slideWidth its half-width, while
    * horizonY is the banner's vertical centre line before okButtonHeight is subtracted.
    */
   private static int slideOffset;
   private static int slideWidth;
   private static int horizonY = 180;
   public static boolean slideSettled;
   public static boolean slideClosing;

   // StarWheel
   private static int[] starX = new int[5];
   private static int[] starY = new int[5];
   private static int[] starAngle = new int[5];
   /**
    * Rotation in degrees shared by drawStarWheel and drawPulseWheel, so whichever wheel is drawn
    * continues from the other's angle.
    */
   private static int starPhase;

   private static boolean flickerOn;
   private static boolean pulseToggle;
   /**
    * Beam size for drawPulseWheel; this class only ever increments it.
    */
   public static int pulseCount;

   /**
    * While the transition runs it is drawn at x; afterwards img is drawn directly. With wipe set,
    * the clip is applied after the image is drawn, so it limits whatever the caller draws next and
    * reveals it left to right. During the transition the clip width is still 0, so that later
    * drawing stays hidden until the wipe starts.
    */
   public static void drawFade(Graphics g, Image img, int x, int y, boolean wipe, int anchor) {
      if (screenImage == null) {
         screenImage = img;
         // The three slice parameters are passed to SliceTransition unchanged; looping is turned
         // off so the effect finishes and drawFade can switch to the plain image.
         effect = new SliceTransition(15, 8, 1);
         effect.resetLoop(false);
         transition = new TransitionEffect(screenImage);
         transition.setEffect(effect);
         transition.startEffect(1000L);
         wipeDone = false;
         fadeComplete = false;
         wipeWidth = 0;
      }
      if (screenImage != null && !transition.isEffectFinished()) {
         transition.draw(g, x, 0, anchor);
      }
      if (transition.isEffectFinished()) {
         g.drawImage(img, x, 0, anchor);
         if (wipe) {
            if (wipeWidth < 400) {
               wipeWidth += 25;
            } else {
               wipeWidth = 400;
               wipeDone = true;
            }
         }
      }
      if (wipe) {
         g.setClip(0, 0, wipeWidth, 240);
         if (wipeWidth >= 400) {
            fadeComplete = true;
            // Input is handed back to the canvas once the wipe is complete, unless
            // ScreenRenderer.holdActive is set.
            if (!ScreenRenderer.holdActive) {
               MerlinCanvas.inputEnabled = true;
            }
         }
      }
   }

   /**
    * Wave amplitude is fixed at 3, and the phase follows frameCount, so the ripple advances one
    * step per call. The sprite is built from img only on the first call, so a different img passed
    * later is not picked up until frameCount is reset to 0.
    */
   public static void drawSprite(Graphics g, Image img, int radius, int offsetY, int waveCount, int x, int y, int anchor) {
      if (frameCount == 0) {
         sprite = new RgbImage(img);
         scaler = new WaveEffect();
      }
      frameCount++;
      scaler.setRadius(3);
      scaler.setCount(waveCount);
      scaler.setAngle(frameCount);
      RgbImage waved = scaler.applyWave(sprite);
      waved.draw(g, x, y, anchor);
   }

   /**
    * Amplitude and wave count both equal maxLoops minus frameCount, so the distortion fades out.
    * For example, with maxLoops 10 the first call draws with radius 9, the tenth call draws with
    * radius 0, and from the eleventh call on the plain image is drawn bottom-centred at 200,120.
    */
   public static void drawSpriteCountdown(Graphics g, Image img, byte maxLoops, int x, int y, int anchor) {
      if (frameCount == 0) {
         sprite = new RgbImage(img);
         scaler = new WaveEffect();
      }
      if (maxLoops - frameCount > 0) {
         frameCount++;
         scaler.setRadius(maxLoops - frameCount);
         scaler.setCount(maxLoops - frameCount);
         scaler.setAngle(frameCount);
         currentSprite = scaler.applyWave(sprite);
         currentSprite.draw(g, 200, 120, Graphics.HCENTER | Graphics.BOTTOM);
      } else {
         currentSprite = null;
         sprite = null;
         scaler = null;
         currentSprite = null;
         g.drawImage(img, 200, 120, Graphics.HCENTER | Graphics.BOTTOM);
      }
   }

   /**
    * The RgbImage and rotator are rebuilt on every call. The angle steps by 5 degrees and is drawn
    * once at 360 before wrapping to 0, for example 355, then 360, then 0.
    */
   public static void drawRotatingSprite(Graphics g, Image img, byte maxLoops, int x, int y) {
      sprite = new RgbImage(img);
      rotator = new SpriteRotator();
      if (angle < 360) {
         angle += 5;
      } else {
         angle = 0;
      }
      rotator.setAngle(angle);
      RgbImage rotated = rotator.rotate(sprite);
      rotated.draw(g, 200, 60, Graphics.HCENTER | Graphics.VCENTER);
   }

   public static Image mirrorHorizontal(Image img) {
      return Image.createImage(img, 0, 0, img.getWidth(), img.getHeight(), Sprite.TRANS_MIRROR);
   }

   /**
    * In MIDP, TRANS_MIRROR_ROT180 is a vertical flip, turning the image upside down without
    * reversing it left to right.
    */
   public static Image mirrorVertical(Image img) {
      return Image.createImage(img, 0, 0, img.getWidth(), img.getHeight(), Sprite.TRANS_MIRROR_ROT180);
   }

   /**
    * Returns img itself for 0 and builds a new image for 90, 180 or 270. Each source row is read
    * into a one-row buffer and scattered into the destination array. For 90, pixel (row i, column
    * j) goes to row j, column height-1-i of a height-wide image, so the top-left corner ends up
    * top-right and the image turns clockwise; 270 turns the other way, and 180 reverses the pixel
    * order.
    */
   public static Image rotateImage(Image img, int angle) {

      Image tempImg = null;
      int[] imgSrcRGB = null;
      int[] imgDestRGB = null;

      try {

         if (angle == 0) {
            return img;
         }

         // Any other angle raises an Exception that the catch passes unchanged through rethrow, so
         // callers receive a checked exception the method does not declare.
         if (angle != 180 && angle != 90 && angle != 270) {
            throw new Exception("Invalid angle");
         }

         int width = img.getWidth();
         int height = img.getHeight();

         imgSrcRGB = new int[width];
         imgDestRGB = new int[width * height];

         for (int j, i = 0; i < height; i++) {
            img.getRGB(imgSrcRGB, 0, width, 0, i, width, 1);

            for (j = 0; j < width; j++) {

               if (angle == 90) {
                  imgDestRGB[height - i - 1 + j * height] = imgSrcRGB[j];
               } else if (angle == 270) {
                  imgDestRGB[height * (width - j - 1) + i] = imgSrcRGB[j];
               } else {
                  imgDestRGB[width * height - (i * width + j) - 1] = imgSrcRGB[j];
               }
            }
         }

         // Quarter turns swap the dimensions, so the new image is height wide and width tall.
         if (angle == 90 || angle == 270) {
            tempImg = Image.createRGBImage(imgDestRGB, height, width, true);
         } else {
            tempImg = Image.createRGBImage(imgDestRGB, width, height, true);
         }

      } catch (Throwable t) {
         throw rethrow(t);
      }

      return tempImg;
   }

   /**
    * Each call updates five slots starting at particleIndex. An empty slot, with life 0, is
    * respawned with a direction of 0 to 35 tens of degrees and a shape of 0 to 4. nextInt can be
    * negative, so Math.abs brings both values into range. lifeMax is 5 minus shape, which is 1 to
    * 5. The drawn size is lifeMax minus life, so the cross shrinks as it ages.
    */
   public static void drawParticles(Graphics g, int width, int x, int y, int imageWidth) {
      for (int i = particleIndex; i < particleIndex + 5; i++) {
         if (particleLife[i] == 0) {
            particleActive[i] = true;
            particleAngle[i] = random.nextInt() % 36;
            particleShape[i] = (byte) (random.nextInt() % 5);
            particleAngle[i] = Math.abs(particleAngle[i]);
            particleShape[i] = (byte) Math.abs(particleShape[i]);
            particleLifeMax[i] = (byte) (5 - particleShape[i]);
            particleDx[i] = (byte) ((5 * Trig.cos(particleAngle[i] * 10) >> 10) >> 1);
            particleDy[i] = (byte) ((5 * Trig.sin2(particleAngle[i] * 10) >> 10) >> 1);
            particleLife[i]++;
         }

         // Alternates the plus and X shapes each time the slot is drawn, making it twinkle.
         particleFlip[i] = !particleFlip[i];

         // Life advances only when cycle5 is zero, so a particle ages slower than it moves.
         if (particleLife[i] < particleLifeMax[i] && MerlinCanvas.cycle5 == 0) {
            particleLife[i]++;
         } else if (particleLife[i] >= particleLifeMax[i]) {
            particleLife[i] = 0;
            particleX[i] = 0;
            particleY[i] = 0;
         }

         particleX[i] += particleDx[i];
         particleY[i] += particleDy[i];

         drawParticle(g, particleLifeMax[i] - particleLife[i], x + particleX[i], 20 + particleY[i], i);
      }
      // The byte index steps 0, 5, …, 95 and then wraps to 0, which keeps i within the arrays
      // because 100 is a multiple of 5.
      particleIndex += 5;
      if (particleIndex >= particleCount) {
         particleIndex = 0;
      }
   }

   /**
    * Draws a shrinking blink at the fixed point 100,120 for 12 frames, sizes 12 down to 1, then
    * waits until more than 2000 ms have passed since the last blink before restarting. The int
    * cast truncates the clock, but the difference of two truncated values is still correct over
    * such short spans.
    */
   public static void drawFlash(Graphics g, int frames, int x, int y, int pause) {
      int systemTime = (int) System.currentTimeMillis();
      if (flashCounter < 12) {
         drawParticleBlink(g, 12 - flashCounter, 100, 120, 0);
         flashCounter++;
         flashTime = systemTime;
      } else if (systemTime - flashTime > 2000) {
         flashCounter = 0;
      }
   }

   /**
    * An unflipped particle is a white plus and a flipped one a grey X, each arm particleSize
    * pixels from the centre.
    */
   private static void drawParticle(Graphics g, int particleSize, int x, int y, int index) {

      if (!particleFlip[index]) {
         g.setColor(255, 255, 255);
         g.drawLine(x, y - particleSize, x, y + particleSize);
         g.drawLine(x - particleSize, y, x + particleSize, y);
      } else {
         g.setColor(200, 200, 200);
         g.drawLine(x - particleSize, y - particleSize, x + particleSize, y + particleSize);
         g.drawLine(x + particleSize, y - particleSize, x - particleSize, y + particleSize);
      }
   }

   /**
    * Live rings alternate between axis-aligned and diagonal spokes running from radius to twice
    * the radius, then grow by ringSpeed and put four blinks at the new radius. Blinks reuse
    * particleFlip at the ring's index, so the rings share twinkle state with the particle slots.
    */
   public static void drawRings(Graphics g) {
      particleIndex = 0;
      if (ringStart != 0) {
         ringToggle = !ringToggle;
         for (int i = ringStart; i <= 0; i++) {
            if (ringAlive[i]) {
               if (ringToggle) {
                  g.drawLine(ringX[i], ringY[i] - (ringRadius[i] << 1), ringX[i], ringY[i] - ringRadius[i]);
                  g.drawLine(ringX[i] - (ringRadius[i] << 1), ringY[i], ringX[i] - ringRadius[i], ringY[i]);
                  g.drawLine(ringX[i], ringY[i] + (ringRadius[i] << 1), ringX[i], ringY[i] + ringRadius[i]);
                  g.drawLine(ringX[i] + (ringRadius[i] << 1), ringY[i], ringX[i] + ringRadius[i], ringY[i]);
                  ringRadius[i] += ringSpeed;
                  drawParticleBlink(g, ringLife[i], ringX[i] - ringRadius[i], ringY[i] - ringRadius[i], i);
                  drawParticleBlink(g, ringLife[i], ringX[i] + ringRadius[i], ringY[i] - ringRadius[i], i);
                  drawParticleBlink(g, ringLife[i], ringX[i] - ringRadius[i], ringY[i] + ringRadius[i], i);
                  drawParticleBlink(g, ringLife[i], ringX[i] + ringRadius[i], ringY[i] + ringRadius[i], i);
               } else {
                  g.drawLine(ringX[i] - (ringRadius[i] << 1), ringY[i] - (ringRadius[i] << 1), ringX[i] - ringRadius[i], ringY[i] - ringRadius[i]);
                  g.drawLine(ringX[i] - (ringRadius[i] << 1), ringY[i] + (ringRadius[i] << 1), ringX[i] - ringRadius[i], ringY[i] + ringRadius[i]);
                  g.drawLine(ringX[i] + (ringRadius[i] << 1), ringY[i] - (ringRadius[i] << 1), ringX[i] + ringRadius[i], ringY[i] - ringRadius[i]);
                  g.drawLine(ringX[i] + (ringRadius[i] << 1), ringY[i] + (ringRadius[i] << 1), ringX[i] + ringRadius[i], ringY[i] + ringRadius[i]);
                  ringRadius[i] += ringSpeed;
                  drawParticleBlink(g, ringLife[i], ringX[i] - ringRadius[i], ringY[i], i);
                  drawParticleBlink(g, ringLife[i], ringX[i] + ringRadius[i], ringY[i], i);
                  drawParticleBlink(g, ringLife[i], ringX[i], ringY[i] - ringRadius[i], i);
                  drawParticleBlink(g, ringLife[i], ringX[i], ringY[i] + ringRadius[i], i);
               }
               // ringLife counts the remaining frames; at zero the slot is cleared and ringStart
               // moves on.
               if (ringLife[i] > 0) {
                  ringLife[i]--;
               } else {
                  ringAlive[i] = false;
                  ringRadius[i] = 0;
                  ringStart++;
               }
            }
         }



      }
   }

   /**
    * Toggles the flip before drawing, so the four blinks drawn for one ring alternate plus, X,
    * plus, X and leave the flag as it was.
    */
   private static void drawParticleBlink(Graphics g, int particleSize, int x, int y, int index) {
      particleFlip[index] = !particleFlip[index];
      drawParticle(g, particleSize, x, y, index);
   }

   /**
    * Uses 400/w+1 columns and 240/h+1 rows so that partial tiles cover the right and bottom edges;
    * for example, a 64-pixel-wide image needs 7 columns reaching 448.
    */
   public static void tileImage(Graphics g, Image img) {
      int x = img.getWidth();
      int y = img.getHeight();
      for (int i = 0; i < 400 / x + 1; i++) {
         g.drawImage(img, x * i, 0, Graphics.TOP | Graphics.LEFT);
         for (int j = 0; j < 240 / y + 1; j++) {
            g.drawImage(img, x * i, y * j, Graphics.TOP | Graphics.LEFT);
         }
      }
   }

   /**
    * Opening first widens the banner by 23 per frame, from 0 to 414 over 18 frames, then clamps it
    * to 400. After that the banner height grows by 13 per frame until it reaches 60 minus
    * scrollHeight minus half of okButtonHeight, where it is clamped once and marked settled.
    * Closing shrinks the height by 13 per frame, possibly to a negative value, then swaps assets
    * and moves to the next intro stage.
    */
   public static void drawSlide(Graphics g, int y) {
      if (!slideClosing) {
         if (slideWidth < 400) {
            slideWidth += 23;
         } else {
            slideWidth = 400;
            if (slideOffset < (60 - MerlinCanvas.scrollHeight - (MerlinCanvas.okButtonHeight >> 1))) {
               slideOffset += 13;
            } else if (!slideSettled) {
               slideOffset = 60 - MerlinCanvas.scrollHeight - (MerlinCanvas.okButtonHeight >> 1);
               slideSettled = true;
            }
         }
      }
      if (slideClosing) {
         if (slideOffset > 0) {
            slideOffset -= 13;
         } else {
            // The full-screen fill uses whatever colour is current, and the asset swap runs only
            // once per close because slideClosing is cleared here.
            g.fillRect(0, 0, 400, 240);
            slideClosing = false;
            MerlinCanvas.releaseAssets();
            ScreenRenderer.introStage++;
            MerlinCanvas.loadAssets();
         }
      }
      // Five overlapping bands, each 4 steps lighter per channel and with a height of
      // 2*offset/(i+1), build a gradient that is darkest at the full height and lightest in the
      // narrowest top band.
      for (int i = 0; i < 5; i++) {
         g.setColor(149 + (i << 2), 105 + (i << 2), 57 + (i << 2));
         g.fillRect(400 - slideWidth, horizonY - slideOffset - (MerlinCanvas.okButtonHeight >> 1), slideWidth << 1, (slideOffset << 1) / (i + 1));
      }
      ScrollText.render(g, 0, 120 + (MerlinCanvas.scrollHeight >> 1), false);
      // Black bars above and below the band hide the scroll text outside the open area.
      g.setColor(0, 0, 0);
      g.fillRect(0, 120, 400, 60 - slideOffset - (MerlinCanvas.okButtonHeight >> 1));
      g.fillRect(0, horizonY + slideOffset - (MerlinCanvas.okButtonHeight >> 1), 400, 120);
      
      if (MerlinCanvas.scrollImage != null) {
         g.drawImage(MerlinCanvas.scrollImage, 400 - slideWidth, horizonY - slideOffset - (MerlinCanvas.okButtonHeight >> 1), Graphics.BOTTOM | Graphics.LEFT);
         g.drawImage(MerlinCanvas.scrollShadowImage, 400 - slideWidth, horizonY - slideOffset - (MerlinCanvas.okButtonHeight >> 1), Graphics.TOP | Graphics.LEFT);
         g.drawImage(MerlinCanvas.scrollImageScaled, 400 - slideWidth, horizonY + slideOffset - (MerlinCanvas.okButtonHeight >> 1), Graphics.TOP | Graphics.LEFT);
      }
   }

   /**
    * The arc at 100,-40, 200 wide, is a circle of radius 100 centred on 200,60, which is where the
    * star points sit. The five points are 72 degrees apart, and the lines join every second point
    * (1-4-2-0-3-1), which draws a pentagram. Y is subtracted because screen y grows downward.
    */
   public static void drawStarWheel(Graphics g, int width, int x, int y, int step) {
      int starLength = 100;

      g.setColor(0, 0, 255);
      g.drawArc(100, 0 - 40, 200, 200, 0, 360);
      g.drawArc(100 - 12, 0 - 52, 225, 225, 0, 360);

      starAngle[0] = 0 + starPhase;
      starAngle[1] = 72 + starPhase;
      starAngle[2] = 144 + starPhase;
      starAngle[3] = 216 + starPhase;
      starAngle[4] = 288 + starPhase;

      if (starPhase < 360) {
         starPhase += 5;
      } else {
         starPhase = 0;
      }

      for (int i = 0; i < 5; i++) {
         starX[i] = (int) ((Trig.cos(starAngle[i]) * starLength) >> 10);
         starY[i] = (int) ((Trig.sin2(starAngle[i]) * starLength) >> 10);
      }

      g.drawLine(200 + starX[1], 60 - starY[1], 200 + starX[4], 60 - starY[4]);
      g.drawLine(200 + starX[4], 60 - starY[4], 200 + starX[2], 60 - starY[2]);
      g.drawLine(200 + starX[2], 60 - starY[2], 200 + starX[0], 60 - starY[0]);
      g.drawLine(200 + starX[0], 60 - starY[0], 200 + starX[3], 60 - starY[3]);
      g.drawLine(200 + starX[3], 60 - starY[3], 200 + starX[1], 60 - starY[1]);

      g.setColor(100, 100, 255);
      g.drawArc(99, 0 - 41, 202, 202, 0, 360);
      g.setColor(0, 0, 0);
   }

   /**
    * The ellipse is centred on x,y with radii 100 and 33, and right and bottom equal that centre,
    * so the star is flattened to the same ellipse. The phase advances 15 plus cycleStep degrees
    * per frame, and the outline colour switches whenever cycle3 is zero.
    */
   public static void drawPulseWheel(Graphics g, int width, int x, int y, int step) {
      int left = x - 100;
      int top = y - 33;
      int right = left + 100;
      int bottom = top + 33;

      if (MerlinCanvas.cycle3 == 0) {
         flickerOn = !flickerOn;
      }
      if (flickerOn) {
         g.setColor(0, 0, 255);
      } else {
         g.setColor(255, 255, 255);
      }

      g.drawArc(left, top, 200, 66, 0, 360);
      g.drawArc(left - 12, top - 6, 225, 78, 0, 360);


      starAngle[0] = 0 + starPhase;
      starAngle[1] = 72 + starPhase;
      starAngle[2] = 144 + starPhase;
      starAngle[3] = 216 + starPhase;
      starAngle[4] = 288 + starPhase;

      if (starPhase < 360) {
         starPhase += 15 + MerlinCanvas.cycleStep;
      } else {
         starPhase = 0;
      }

      for (int i = 0; i < 5; i++) {
         starX[i] = (int) ((Trig.cos(starAngle[i]) * 100) >> 10);
         starY[i] = (int) ((Trig.sin2(starAngle[i]) * 33) >> 10);
      }

      g.drawLine(right + starX[1], bottom - starY[1], right + starX[4], bottom - starY[4]);
      g.drawLine(right + starX[4], bottom - starY[4], right + starX[2], bottom - starY[2]);
      g.drawLine(right + starX[2], bottom - starY[2], right + starX[0], bottom - starY[0]);
      g.drawLine(right + starX[0], bottom - starY[0], right + starX[3], bottom - starY[3]);
      g.drawLine(right + starX[3], bottom - starY[3], right + starX[1], bottom - starY[1]);

      g.setColor(100, 100, 255);
      g.drawArc(left - 1, top - 1, 202, 68, 0, 360);

      // the beam grows on every other frame
      pulseToggle = !pulseToggle;
      if (pulseToggle) {
         pulseCount += 1;
         g.setColor(200, 200, 255);
         // The beam is 6*pulseCount wide and centred on x, with an 8-pixel glow on each side. For
         // example, at pulseCount 5 the core runs from x-15 with a width of 30 and the glow from
         // x-23 with a width of 46, both from the top of the screen down to y.
         g.fillRect(x - 2 * pulseCount - pulseCount - 8, 0, 4 * pulseCount + (pulseCount << 1) + 16, y);
         g.setColor(255, 255, 255);
         g.fillRect(x - 2 * pulseCount - pulseCount, 0, 4 * pulseCount + (pulseCount << 1), y);
         // An ellipse 6*pulseCount wide and pulseCount tall caps the beam at the top of the wheel.
         g.fillArc(x - 2 * pulseCount - pulseCount, top, 4 * pulseCount + (pulseCount << 1), pulseCount, 0, 360);
      }

      // Leaves the colour black, as drawStarWheel does.
      g.setColor(0, 0, 0);
   }

   // Rethrows any throwable unchanged without declaring it
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      // The cast to T is erased, so nothing is checked here and the original throwable propagates;
      // the RuntimeException return type only lets callers write throw rethrow(t).
      throw (T) thrown;
   }
}
