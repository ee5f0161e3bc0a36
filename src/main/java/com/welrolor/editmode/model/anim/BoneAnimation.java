/*
 * Holds the keyframes of one bone in three channels, each an empty list until AnimationParser
 * fills the channels found in the JSON.
 */
package com.welrolor.editmode.model.anim;

import java.util.ArrayList;
import java.util.List;

/** Анимация одного сустава — три канала. */
public class BoneAnimation {
    public String boneName = "";
    public List<Keyframe> rotation = new ArrayList<>();
    public List<Keyframe> position = new ArrayList<>();
    public List<Keyframe> scale = new ArrayList<>();
}
