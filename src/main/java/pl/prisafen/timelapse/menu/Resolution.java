/*
 * Immutable picture size that the menu lists, sorts and passes between screens as a Parcelable.
 * The megapixel value is computed once with 1024 * 1024 per megapixel. For example, 1920x1080
 * gives 2073600 / 1048576 = 1.98, which toString shows as "2.0Mpx (1920x1080)", and that text
 * labels the spinner items. Sizes are ordered by this value, largest first.
 */
package pl.prisafen.timelapse.menu;

import android.os.Parcel;
import android.os.Parcelable;

import org.jetbrains.annotations.NotNull;

public class Resolution implements Parcelable, Comparable<Resolution> {

    private static final String TO_STRING_PATTERN = "%.1fMpx (%sx%s)";
    private static final String VISIBLE_NAME_PATTERN = "%sx%s";

    public static final Creator<Resolution> CREATOR = new Creator<Resolution>() {
        @Override
        public Resolution createFromParcel(Parcel in) {
            return new Resolution(in);
        }

        @Override
        public Resolution[] newArray(int size) {
            return new Resolution[size];
        }
    };

    public final int mWidth;
    public final int mHeight;
    final float mMpx;

    public Resolution(int width, int height) {
        mWidth = width;
        mHeight = height;
        mMpx = calculateMpx(width, height);
    }

    private float calculateMpx(int width, int height) {
        return (float) width * height / 1024f / 1024f;
    }

    public String getVisibleName() {
        return String.format(VISIBLE_NAME_PATTERN, mWidth, mHeight);
    }

    @Override
    public String toString() {
        return String.format(TO_STRING_PATTERN, mMpx, mWidth, mHeight);
    }

    /**
     * Reads the fields in the order writeToParcel writes them. mMpx is read from the parcel rather
     * than recomputed.
     */
    protected Resolution(Parcel in) {
        mWidth = in.readInt();
        mHeight = in.readInt();
        mMpx = in.readFloat();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mWidth);
        dest.writeInt(mHeight);
        dest.writeFloat(mMpx);
    }

    //Descending
    @Override
    public int compareTo(@NotNull Resolution another) {
        // The arguments are swapped against the natural order, so larger sizes sort first. Equal
        // areas compare as 0 and keep their input order under a stable sort.
        return Float.compare(another.mMpx, mMpx);
    }
}
