/*
 * Draws an animated radar scan centered horizontally on the screen: filled white rings, a center
 * dot, particle bitmaps placed on a circle, and a rotating needle line with an image laid over it.
 * startIntro begins a chain in which each stage's end callback starts the next. The needle grows
 * in, then sweeps in one-second turns until setCurrentProgress has reported 100 or more at the end
 * of a turn. It then makes a last 600 ms turn and shrinks, the rings and dot shrink to nothing,
 * and the ScanListener is told the scan is complete. The animators only write shared float fields
 * and call invalidate; onDraw reads those fields and draws nothing unless running is true, and it
 * locks the particle list itself, as clearParticles does.
 */
package app.radar;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.holy.max.cleaner.R;
import com.milelia.DisplayUtil;

import java.util.ArrayList;
import java.util.Random;

public class RadarScanView extends View {
    /**
     * Upper bound for the random particle start delays: Particle draws a step from 0 to 4, each
     * step worth 0.15 of particleProgress.
     */
    private static final int PARTICLE_FADE_DELAY_COUNT = 5;
    /**
     * Ring sizes are diameters in dp; init converts them to pixels and halves them to get radii,
     * so the outer ring, 188 dp across, gets a radius of 94 dp.
     */
    private static final int RADAR_SIZE_INNER = 62;
    private static final int RADAR_SIZE_MIDDLE = 125;
    private static final int RADAR_SIZE_OUTER = 188;
    private static final int RADAR_SIZE_CENTER = 10;
    /**
     * Scale factors applied to each ring's radius and to the center dot in onDraw. Within this
     * class only fadeOut changes them, animating each from 1 down to 0; they start at 0, and a
     * scale of 0 draws a circle of zero radius.
     */
    public float outerRingScale = 0;
    public float middleRingScale = 0;
    public float innerRingScale = 0;
    public float centerScale = 0;
    /**
     * Fraction of outerRadius that the needle line reaches; it also sets the needle image's
     * opacity and hides the image at 0.3 or below.
     */
    public float needleLength = 0;
    /**
     * Scan progress stored by setCurrentProgress; it is checked only when a spin turn ends, and a
     * value of 100 or more ends the spinning.
     */
    public float progress = 0;
    /**
     * Radius of the circle the particles sit on: cos 45° times outerRadius, about 0.707 of it, so
     * the particles fall inside the outer ring; Particle then takes nine tenths of this.
     */
    public float orbitRadius = 0;
    /**
     * Gate for all drawing: while false, onDraw draws nothing even though the animators keep
     * updating the fields.
     */
    public boolean running = false;
    public int particleCount = 6;
    /**
     * Shared clock for the particles: a particle appears once this reaches its startProgress, and
     * larger values shrink it and lower its alpha in onDraw.
     */
    public float particleProgress;
    public ArrayList<Particle> particles = new ArrayList<>();
    public Rect needleBounds;
    public Bitmap needleBitmap;
    public ValueAnimator spinAnimator;
    public ValueAnimator needleAnimator;
    public AnimatorSet pulseSet;
    public AnimatorSet fadeOutSet;
    public AnimatorSet sweepSet;
    public AnimatorSet stopSet;
    /**
     * Set when the fade-out set starts; from then on onDraw skips every particle.
     */
    private boolean fading;
    private int outerRadius;
    private int middleRingRadius;
    private int innerRingRadius;
    private int centerRadius;
    private int centerX;
    private int centerY;
    private ScanListener listener;
    /**
     * Current needle angle in degrees from 0 to 360, written by the spin and finishing turns and
     * added to the fixed rotations in onDraw.
     */
    private float sweepAngle = 0F;
    private Paint particlePaint;
    private Paint circlePaint;
    private Paint dotPaint;
    private Paint needlePaint;
    private Matrix particleMatrix;
    private Camera camera;
    private Paint needleImagePaint;

    public RadarScanView(Context context) {
        super(context);
        init(context);
    }

    public RadarScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RadarScanView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Converts the dp sizes to pixel radii and sets up the paints, the particle orbit, the needle
     * image and its square bounds. All positions are fixed here from the screen width, not from
     * the view's measured size.
     */
    private void init(Context context) {
        outerRadius = DisplayUtil.dpToPx(context, RADAR_SIZE_OUTER) / 2;
        middleRingRadius = DisplayUtil.dpToPx(context, RADAR_SIZE_MIDDLE) / 2;
        innerRingRadius = DisplayUtil.dpToPx(context, RADAR_SIZE_INNER) / 2;
        centerRadius = DisplayUtil.dpToPx(context, RADAR_SIZE_CENTER) / 2;
        centerX = DisplayUtil.getScreenWidth(context) / 2;
        // The center sits one outer radius plus 20 dp below the view's top, so the outer ring
        // stays 20 dp clear of the top edge.
        centerY = outerRadius + DisplayUtil.dpToPx(context, 20);
        particlePaint = new Paint();
        particlePaint.setAntiAlias(true);
        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setColor(Color.WHITE);
        circlePaint.setStyle(Paint.Style.FILL);
        dotPaint = new Paint();
        dotPaint.setAntiAlias(true);
        dotPaint.setColor(Color.WHITE);
        dotPaint.setStyle(Paint.Style.FILL);
        needlePaint = new Paint();
        needlePaint.setAntiAlias(true);
        needlePaint.setColor(Color.WHITE);
        needlePaint.setStrokeWidth(DisplayUtil.dpToPx(context, 2));
        needlePaint.setStyle(Paint.Style.FILL);
        // cos(45°) is about 0.7071, so an outer radius of 300 px gives an orbit of about 212 px.
        orbitRadius = (float) (Math.cos(Math.toRadians(45)) * outerRadius);
        camera = new Camera();
        particleMatrix = new Matrix();
        needleBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.scan_needle);
        // Square with sides twice outerRadius around the center; the needle image is stretched to
        // fill it.
        needleBounds = new Rect(centerX - outerRadius, centerY - outerRadius, centerX + outerRadius, centerY + outerRadius);
        needleImagePaint = new Paint();
        needleImagePaint.setAntiAlias(true);
    }

    /**
     * Runs one needle turn of 1000 ms, sweeping linearly from 0 to 360 degrees; at its end it
     * either starts another turn or hands over to playCompletion. Because progress is only tested
     * between turns, a value of 100 that arrives 300 ms into a turn still lets the remaining 700
     * ms play first.
     */
    private void startSpin() {
        if (spinAnimator != null && spinAnimator.isRunning()) {
            spinAnimator.removeAllListeners();
            spinAnimator.cancel();
        }
        // ofFloat with only values resolves to the ValueAnimator factory, so no target property is
        // driven and the value reaches sweepAngle only through the update listener.
        spinAnimator = ObjectAnimator.ofFloat(0F, 360F);
        spinAnimator.setInterpolator(new LinearInterpolator());
        spinAnimator.setDuration(1000);
        spinAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator animation) {
                sweepAngle = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        // The end callback also runs when this animator is cancelled, so a turn that is replaced
        // loses its listeners before its cancel and only the new turn goes on.
        spinAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public final void onAnimationEnd(Animator animation) {
                // Keep spinning until the scan reports full progress
                if (progress >= 100) {
                    playCompletion();
                } else {
                    startSpin();
                }
            }

            @Override
            public final void onAnimationStart(Animator animation) {

            }

            @Override
            public final void onAnimationCancel(Animator animation) {

            }

            @Override
            public final void onAnimationRepeat(Animator animation) {
            }
        });
        spinAnimator.start();
    }

    /**
     * Plays a final 600 ms turn of the needle, then shrinks the needle line from full length to
     * zero over 300 ms, and calls fadeOut once both have run in sequence.
     */
    void playCompletion() {
        if (sweepSet != null && sweepSet.isRunning()) {
            sweepSet.cancel();
        }
        sweepSet = new AnimatorSet();
        ValueAnimator finishAnimator = ObjectAnimator.ofFloat(0F, 360F);
        finishAnimator.setInterpolator(new LinearInterpolator());
        finishAnimator.setDuration(600);
        finishAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator animation) {
                sweepAngle = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        ValueAnimator stopAnimator = ObjectAnimator.ofFloat(1F, 0F);
        stopAnimator.setDuration(300);
        stopAnimator.setInterpolator(new DecelerateInterpolator());
        stopAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator animation) {
                needleLength = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        // stopAnimator starts only after finishAnimator ends, so the needle completes its turn at
        // full length before it shrinks.
        sweepSet.playSequentially(finishAnimator, stopAnimator);
        sweepSet.addListener(new Animator.AnimatorListener() {
            @Override
            public final void onAnimationCancel(Animator animator) {

            }

            @Override
            public final void onAnimationEnd(Animator animator) {
                fadeOut();
            }

            @Override
            public final void onAnimationRepeat(Animator animator) {
            }

            @Override
            public final void onAnimationStart(Animator animator) {
            }
        });
        sweepSet.start();
    }

    /**
     * Entry point of the scan: grows the needle from 0 to full length over 300 ms on an
     * accelerating curve, and the set's end callback starts the first spin turn.
     */
    public void startIntro() {
        if (pulseSet != null && pulseSet.isRunning()) {
            pulseSet.cancel();
        }
        pulseSet = new AnimatorSet();
        ValueAnimator pulseAnimator = ObjectAnimator.ofFloat(0F, 1F);
        pulseAnimator.setInterpolator(new AccelerateInterpolator());
        pulseAnimator.setDuration(300);
        pulseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator animation) {
                needleLength = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        pulseSet.addListener(new Animator.AnimatorListener() {
            @Override
            public final void onAnimationCancel(Animator animator) {

            }

            @Override
            public final void onAnimationEnd(Animator animator) {
                startSpin();
            }

            @Override
            public final void onAnimationRepeat(Animator animator) {

            }

            @Override
            public final void onAnimationStart(Animator animator) {
            }
        });
        pulseSet.playSequentially(pulseAnimator);
        pulseSet.start();
    }

    /**
     * Recycles each particle bitmap and empties the list while holding the same lock that onDraw
     * takes, so onDraw cannot walk the list while it is being emptied.
     */
    public final void clearParticles() {
        synchronized (particles) {
            for (Particle particle : particles) {
                particle.bitmap.recycle();
            }
            particles.clear();
        }
    }

    /**
     * Draws in a fixed order: rings and dot first, then particles, then the needle line and image,
     * so later items paint over earlier ones.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (running) {
            // All three rings share one paint at 10% opacity (0.1 × 255 gives alpha 25), so where
            // the circles overlap the fill builds up and the inner area looks brighter; the dot
            // uses its own fully opaque paint.
            circlePaint.setAlpha((int) (0.1F * 255));
            canvas.drawCircle(centerX, centerY, outerRingScale * outerRadius, circlePaint);
            canvas.drawCircle(centerX, centerY, middleRingScale * middleRingRadius, circlePaint);
            canvas.drawCircle(centerX, centerY, innerRingScale * innerRingRadius, circlePaint);
            canvas.drawCircle(centerX, centerY, centerScale * centerRadius, dotPaint);
            synchronized (particles) {
                for (int i = 0; i < particles.size(); i++) {
                    Particle particle = particles.get(i);
                    // A particle shows only after particleProgress reaches its startProgress,
                    // while its bitmap is not recycled and before the fade-out has started.
                    if (particle.startProgress <= particleProgress && !particle.bitmap.isRecycled() && !fading) {
                        float left = particle.bounds.left;
                        float top = particle.bounds.top;
                        float width = particle.bitmap.getWidth();
                        float height = particle.bitmap.getHeight();
                        // With a base scale of 0.7 and particleProgress 0.5, the scale is 0.7 +
                        // 0.5 × 0.1 = 0.75. The alpha below runs from 1.0 at progress 0 to 0.7 at
                        // progress 1, which is 255 down to 178.
                        float scale = particle.scale + (1F - particleProgress) * 0.1F;
                        float alpha = (1F - particleProgress) * 0.3F + 0.7F;
                        particlePaint.setAlpha((int) (alpha * 255));
                        camera.save();
                        camera.getMatrix(particleMatrix);
                        camera.restore();
                        // Scale the bitmap around its own center
                        particleMatrix.postTranslate(-width / 2, -height / 2);
                        if (scale != 1F) {
                            particleMatrix.postScale(scale, scale);
                        }
                        // The two translations cancel on the scaled image, so the matrix only
                        // scales about the bitmap's top-left corner; the canvas shift below then
                        // centers the bitmap on bounds.left and bounds.top. For a 40 px bitmap at
                        // scale 0.75, the drawn image is 30 px wide and starts 15 px left of that
                        // point.
                        particleMatrix.postTranslate(width * scale / 2, height * scale / 2);
                        left = left - width * scale / 2;
                        top = top - height * scale / 2;
                        canvas.save();
                        canvas.translate(left, top);
                        canvas.drawBitmap(particle.bitmap, particleMatrix, particlePaint);
                        canvas.restore();
                        particleMatrix.reset();
                    }
                }
            }
            if (sweepAngle > 0 || needleLength > 0) {
                canvas.save();
                // Canvas rotation turns clockwise on screen, so at a sweepAngle of 0 the line
                // drawn straight down from the center points 45 degrees clockwise from straight
                // up; it then turns once around with the sweep.
                canvas.rotate(225F + sweepAngle, centerX, centerY);
                float startX = centerX;
                float startY = centerY;
                float stopX = centerX;
                float stopY = centerY + outerRadius * needleLength;
                canvas.drawLine(startX, startY, stopX, stopY, needlePaint);
                canvas.restore();
                // The image appears only once the needle passes 30% of its length. Its alpha
                // follows needleLength, so 0.5 gives 127, and its rotation of 45 degrees plus the
                // sweep is 180 degrees less than the line's.
                if (needleLength > 0.3F) {
                    canvas.save();
                    canvas.rotate(45F + sweepAngle, centerX, centerY);
                    needleImagePaint.setAlpha((int) (needleLength * 255));
                    canvas.drawBitmap(needleBitmap, null, needleBounds, needleImagePaint);
                    canvas.restore();
                }
            }
        }
    }

    /**
     * Shrinks the inner ring, middle ring, outer ring and center dot from 1 to 0 over 300 ms each.
     * Start delays of 0, 75, 150 and 225 ms stagger them, so the whole set lasts 525 ms, and its
     * end tells the listener the scan is done.
     */
    void fadeOut() {
        if (fadeOutSet != null && fadeOutSet.isRunning()) {
            fadeOutSet.cancel();
        }
        fadeOutSet = new AnimatorSet();
        ValueAnimator centerAnimator = ObjectAnimator.ofFloat(1, 0);
        centerAnimator.setInterpolator(new AccelerateInterpolator());
        centerAnimator.setDuration(300);
        centerAnimator.setStartDelay(225);
        centerAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator animation) {
                centerScale = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        ValueAnimator outerRingAnimator = ObjectAnimator.ofFloat(1, 0);
        outerRingAnimator.setInterpolator(new AccelerateInterpolator());
        outerRingAnimator.setDuration(300);
        outerRingAnimator.setStartDelay(150);
        outerRingAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator animation) {
                outerRingScale = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        ValueAnimator middleRingAnimator = ObjectAnimator.ofFloat(1, 0);
        middleRingAnimator.setDuration(300);
        middleRingAnimator.setStartDelay(75);
        middleRingAnimator.setInterpolator(new AccelerateInterpolator());
        middleRingAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator animation) {
                middleRingScale = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        ValueAnimator innerRingAnimator = ObjectAnimator.ofFloat(1, 0);
        innerRingAnimator.setDuration(300);
        innerRingAnimator.setInterpolator(new DecelerateInterpolator());
        innerRingAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator animation) {
                innerRingScale = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        // playTogether starts all four at once, so the start delays alone create the
        // inner-to-outer order.
        fadeOutSet.playTogether(centerAnimator, outerRingAnimator, middleRingAnimator, innerRingAnimator);
        fadeOutSet.addListener(new Animator.AnimatorListener() {

            @Override
            public final void onAnimationEnd(Animator animator) {
                if (listener != null) {
                    listener.onScanComplete();
                }
            }

            @Override
            public final void onAnimationStart(Animator animator) {
                // Set when the whole set starts, before any delayed animator runs, so the
                // particles vanish at once instead of shrinking with the rings.
                fading = true;
            }

            @Override
            public final void onAnimationCancel(Animator animator) {

            }

            @Override
            public final void onAnimationRepeat(Animator animator) {

            }
        });
        fadeOutSet.start();
    }

    /**
     * Only stores the value; nothing is redrawn or stopped here, and the value takes effect when
     * the current spin turn ends.
     */
    public void setCurrentProgress(float progress) {
        this.progress = progress;
    }

    /**
     * Stops the animations when the view leaves its window. Their listeners go first, as a cancel
     * runs the end callback that would start the next animation.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        for (Animator animator : new Animator[]{pulseSet, spinAnimator, sweepSet, fadeOutSet}) {
            if (animator != null) {
                animator.removeAllListeners();
                animator.cancel();
            }
        }
    }

    /**
     * The listener is called each time a fadeOut set ends; a null listener is skipped.
     */
    public void setListener(ScanListener listener) {
        this.listener = listener;
    }

    public interface ScanListener {
        void onScanComplete();
    }

    /**
     * Holds one particle bitmap together with where and when onDraw shows it. The constructor
     * places the particle on a circle around the radar center by its index and randomizes its
     * size, offset and start time.
     */
    public static class Particle {
        Bitmap bitmap;
        float scale;
        float startProgress;
        RectF bounds;
        int angle;

        public Particle(RadarScanView view, Bitmap bitmap, int index, int count) {
            Random random = new Random();
            this.bitmap = bitmap;
            // Integer division: a count of 6 gives angles 0, 60, ... 300, while a count of 7 gives
            // a step of 51, so the last gap is 54. A count of 0 throws ArithmeticException.
            angle = 360 / count * index;
            float orbitRadius = view.orbitRadius * 9F / 10F;
            // Angle 0 is straight up from the center and angles grow clockwise, because x adds the
            // sine and y subtracts the cosine; at 90 degrees the particle sits a full orbit radius
            // to the right of the center.
            float x = (float) Math.sin(Math.toRadians(this.angle)) * orbitRadius + view.centerX;
            float y = view.centerY - (float) Math.cos(Math.toRadians(this.angle)) * orbitRadius;
            // A signed offset from -9 to 9 px. onDraw reads only bounds.left and bounds.top, both
            // of which equal the orbit point minus this value, so it nudges the particle
            // diagonally by up to 9 px.
            float particleSize = (random.nextBoolean() ? 1 : -1) * random.nextInt(10);
            // Base size factor between 0.6 and 0.8, which onDraw enlarges by up to 0.1 while
            // particleProgress is low.
            scale = 0.6F + random.nextFloat() * 0.2F;
            // One of 0, 0.15, 0.3, 0.45 or 0.6, so the particles appear in up to five waves as
            // particleProgress rises.
            startProgress = random.nextInt(RadarScanView.PARTICLE_FADE_DELAY_COUNT) * 0.15F;
            bounds = new RectF(x - particleSize, y - particleSize, x + particleSize, y + particleSize);
        }
    }
}
