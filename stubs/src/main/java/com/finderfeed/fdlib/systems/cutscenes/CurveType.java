// Stand-in for FDLib's CurveType: how a cutscene camera moves between its points.
package com.finderfeed.fdlib.systems.cutscenes;

public enum CurveType {
    CATMULLROM
}
