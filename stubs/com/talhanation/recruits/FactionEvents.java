// Stand-in for the Recruits mod (stubs/): only the members this mod calls.
package com.talhanation.recruits;

import com.talhanation.recruits.world.RecruitsDiplomacyManager;
import com.talhanation.recruits.world.RecruitsFactionManager;

public class FactionEvents {
    public static RecruitsFactionManager recruitsFactionManager = new RecruitsFactionManager();
    public static RecruitsDiplomacyManager recruitsDiplomacyManager = new RecruitsDiplomacyManager();
}
