/*
 * Draws a filled bar whose width is value divided by max of the component's width, inside a
 * border, and paints nothing when that rounds to zero. Both setters repaint only when the stored
 * number actually changes.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.SystemColor;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.border.LineBorder;

/**
 * A progress bar that only draws if the progress indicator is above 0
 */
public final class ProgressBar extends JComponent
{
    double max = 100.0D;
    private double value = 0.0D;

    public ProgressBar() {
        this.setPreferredSize(new Dimension(30, 3));
        this.setBorder(BorderFactory.createLineBorder(SystemColor.black));
    }

    public final void setMax(double max) {
        if (this.max != max) {
            this.max = max;
            this.repaint();
        }
    }

    public final void setValue(double value) {
        double oldValue = this.value;
        // Values must lie in the range 0 to max inclusive, checked against the max in force at the
        // time of the call.
        if (value > max) {
            throw new IllegalArgumentException("Must not be greater than max value");
        } else if (value < 0.0D) {
            throw new IllegalArgumentException("Must be at least 0");
        } else {
            if (oldValue != value) {
                this.value = value;
                this.repaint();
            }

        }
    }

    private double getValue() {
        return this.value;
    }

    public final double getMax() {
        return this.max;
    }

    @Override
    protected final void paintComponent(Graphics graphics) {
        super.paintComponent(graphics);
        graphics.setColor(this.getForeground());
        Dimension size;
        int width;
        // For example, width 30, value 25 and max 100 give round(7.5) = 8, so 7 pixels are filled;
        // a result of 0 or less paints nothing.
        if ((width = (int) Math.round((double) (size = this.getSize()).width * this.value / this.max)) > 0) {
            graphics.fillRect(0, 0, width - 1, size.height - 1);
        }

    }

    public final void setBorderColor(Color color) {
        // Replaces the black border set in the constructor with a plain line in the given color.
        this.setBorder(new LineBorder(color));
    }
}
