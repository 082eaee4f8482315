package com.zenbelia.excelwriter;

/**
 * Exposes the layout of one axis group in the chart's 0..4000 units; every setter also rescales
 * the group's bounds and turns on the settings that make the layout count. Width is the vertical
 * extent and height the horizontal one, as the legend layout and the plot area region read them.
 */
class AxisLayout extends ChartElementBase {
     private ChartRegion region = null;
     private ElementAxisGroup axisGroup;
     private AxisOptionsRecord chartSettings;

     
     public AxisLayout(ElementDefaultText sourceTextProperties,
          ElementAxisGroup group,
          AxisOptionsRecord axisOptions,
          ChartFormatContext formatContext,
          ExcelReader ctx,
          boolean axisTask) {
          super( sourceTextProperties.getOrCreateText( formatContext.getSheet() ), ctx );
          axisGroup = group;
          frame = axisGroup.getPlotArea( axisTask ).getFrame();
          chartSettings = axisOptions;
     }

     public ChartRegion getChartRegion() {
          if( region == null )
               region = new AxisRegionImpl( this );

          return region;
     }

     public int getWidth() {
          return (int)axisGroup.getPositionRecord().getBottom();
     }

     public void setWidth( int newWidth ) {
          setWidthClamped( newWidth, false );
     }

     // the bounds are rescaled in proportion to the change of the chart-unit size
     public void setWidthClamped( int newWidth, boolean dontExceedBounds ) {
          // The old width is the divisor below, so when it is 0 the bound is left as it is.
          int i = getWidth();
          // Clamping happens only when asked, and only from above; negative sizes pass through as
          // given.
          if( dontExceedBounds && newWidth > 3600 ) newWidth = 3600;
          axisGroup.getPositionRecord().setBottom( newWidth );
          // The bound keeps its ratio to the layout, e.g. a bound of 800 with the width going from
          // 2000 to 3000 becomes 1200.
          if( i != 0 ) axisGroup.getRange().setLastOffset( (int)( (double)axisGroup.getRange().getLastOffset() * newWidth / i ) );
          applyDefaults();
     }

     public int getHeight() {
          return (int)axisGroup.getPositionRecord().getRight();
     }

     public void setHeight( int newHeight ) {
          setHeightClamped( newHeight, false );
     }

     public void setHeightClamped( int newHeight, boolean dontExceedBounds ) {
          // As with width, a current height of 0 leaves the bound as it is.
          int i = getHeight();
          if( dontExceedBounds && newHeight > 3600 ) newHeight = 3600;
          axisGroup.getPositionRecord().setRight( newHeight );
          if( i != 0 ) axisGroup.getRange().setFirstOffset( (int)( (double)axisGroup.getRange().getFirstOffset() * newHeight / i ) );
          applyDefaults();
     }

     public int getLeft() {
          return (int)axisGroup.getPositionRecord().getLeft();
     }

     public void setLeft( int newX ) {
          int i = getLeft();
          axisGroup.getPositionRecord().setLeft( (long)newX );

          // A bound below 100 is scaled from 200 instead, so a small or zero start still moves
          // with the new position.
          int j = axisGroup.getRange().getColStart();
          if( j < 100 ) j = 200;
          if( i != 0 ) axisGroup.getRange().setColStart( (int)( (double)j * newX / i ) );
          applyDefaults();
     }

     public int getTop() {
          return (int)axisGroup.getPositionRecord().getTop();
     }

     public void setTop( int newY ) {
          // The old Y is the divisor, so a current Y of 0 leaves the bound as it is.
          int i = getTop();
          axisGroup.getPositionRecord().setTop( newY );
          if( i != 0 ) axisGroup.getRange().setColEnd( (int)( (double)axisGroup.getRange().getColEnd() * newY / i ) );
          applyDefaults();
     }

     /**
      * Every geometry setter ends here, so a manual change always clears the two frame bits and
      * sets the two option bits.
      */
     private void applyDefaults() {
          frame.getFrameRecord().setBit1( false );
          frame.getFrameRecord().setBit2( false );
          chartSettings.setBit16( true );
          chartSettings.setBit8( true );
     }

     /**
      * Bit 8 is set by every setter above, so once any size or position has been set this reports
      * true.
      */
     public boolean isVisible() {
          return chartSettings.isBit8();
     }
}
