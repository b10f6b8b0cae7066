// Stand-in, compile time only: overscroll-decor-android is built against AndroidX and javac needs
// this type to choose between OverScrollDecoratorHelper's overloads. The build reads it and emits
// no class (see pom.xml); the ScrollView and ListView paths never load it.
package androidx.viewpager.widget;

import android.content.Context;
import android.view.ViewGroup;

/**
 * Abstract here, unlike AndroidX's.
 */
public abstract class ViewPager extends ViewGroup {
    public ViewPager(Context context) {
        super(context);
    }
}
