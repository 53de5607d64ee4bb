/* Part of the AMap SDK stand-in (stubs/): only the listener type that the project names. */
package com.amap.api.services.help;

import java.util.List;

public class Inputtips {
    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tipList, int rCode);
    }
}
