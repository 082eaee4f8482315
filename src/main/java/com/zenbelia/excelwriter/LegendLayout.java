/*
 * Positions and sizes a chart legend in the chart's 0..4000 units, keeping each value twice: the
 * condition record holds the chart-unit number and the chart range holds the same position, or a
 * size converted by fromChartUnits. setLocation docks the legend at an edge or corner and moves or
 * resizes the shared AxisLayout to make room; setPresent hides or shows it while saving and
 * restoring the axis geometry. The explicit size and position setters undock it by clearing the
 * docking flags, and setAutoScale trades one dimension for the other by the entry count from
 * countSeriesItems.
 */
package com.zenbelia.excelwriter;

import com.zenbelia.excelwriter.ChartType.ChartCategory;
import com.zenbelia.excelwriter.Legend.LegendLocation;

class LegendLayout extends ChartElementBase {
     private Legend legend = null;
     
     private ElementLegend legendElement;
     private AxisLayout axisLayout;
     private SeriesCollectionModel seriesCollection;
     private ChartFormatContext chart;
     
     /**
      * Axis geometry kept by setPresent when the legend is hidden; savedWidth holds the axis's
      * horizontal extent (its getHeight) and savedHeight its vertical one, in the same order
      * setPresent restores them.
      */
     private int savedX, savedY, savedWidth, savedHeight;
     private boolean hasSavedGeometry = false;
     
     
     /**
      * Only the context is passed up; the frame stays unset until getFrame creates it on first
      * use.
      */
     public LegendLayout( ElementLegend legendElement,
          AxisLayout    axisLayout,
          SeriesCollectionModel seriesSet,
          ChartFormatContext chart,
          ExcelReader ctx ) {
          super( ctx );
          this.legendElement = legendElement;
          this.axisLayout = axisLayout;
          this.seriesCollection = seriesSet;
          this.chart = chart;
     }

     public Legend getLegendObject() {
          if( legend == null )
               legend = new LegendImpl( this );

          return legend;
     }

     /**
      * The condition type's byte value is mapped back to a location through findByValue.
      */
     public LegendLocation getLocation() {
          return LegendLocation.findByValue( legendElement.getConditionRecord()
               .getConditionType()
               .getValue() );
     }

     /**
      * The new type is written first, then the old axis and legend geometry is read before
      * anything moves, so every branch works from the values as they were. The axis is only moved
      * or resized when AxisLayout.isVisible is true, which each AxisLayout setter turns on;
      * otherwise the legend alone is placed.
      */
     public void setLocation( LegendLocation location ) {
          LegendLocation currentPos = getLocation();
          
          if( location == currentPos ) return;       // nothing to do here

          ConditionRecord condData = legendElement.getConditionRecord();
          condData.setConditionType( ConditionType.fromValue( (byte)location.getValue() ) );

          // The axis and legend height getters give horizontal extents, and the width getters
          // vertical ones, throughout this class.
          int xAxis     = axisLayout.getLeft();
          int widthAxis = axisLayout.getHeight();
          int yAxis     = axisLayout.getTop();
          int heightAxis = axisLayout.getWidth();
          getLeft();
          int widthLegend = getHeight();
          getTop();
          int heightLegend = getWidth();

          // positions are in chart units (0..4000); the axis is moved or resized to make room for the legend
          if( location == LegendLocation.Left ) {

               // 21 is the gap left between the legend and the chart edge or the axis, and 32 the
               // minimum gap kept between the legend's far edge and the axis; each branch declares
               // its own copy.
               int 
               m_sz4000HorizPadding = 21,
               m_sz4000VertPadding = 32;

               // Scaling runs before placement, so the getWidth call below sees the rescaled
               // vertical extent, while widthLegend and heightLegend still hold the values from
               // before scaling.
               setAutoScale( true );

               if( axisLayout.isVisible() ) {
                    applyX( m_sz4000HorizPadding );

                    // The legend is centred on the axis vertically: axis top 500, vertical extent
                    // 3000 and legend extent 400 give 1500 - 200 + 500 = 1800.
                    applyY( ( heightAxis / 2 ) - ( getWidth() / 2 ) + yAxis );

                    // Coming from the right edge, the axis moves right by the legend's old
                    // horizontal extent plus 21; the minimum-x check below pulls it further if the
                    // legend would overlap.
                    if( currentPos == LegendLocation.Right ) {
                         axisLayout.setLeft( xAxis + widthLegend + m_sz4000HorizPadding );
                    }
                    else if( currentPos == LegendLocation.Top ) {
                         // Coming from the top, the axis is raised by the legend's old vertical
                         // extent plus 21 and grown by the same amount, so its bottom edge stays
                         // put; the clamped setter caps the extent at 3600.
                         int shift = heightLegend + m_sz4000HorizPadding;
                         axisLayout.setTop( yAxis - shift );
                         axisLayout.setWidthClamped( heightAxis + shift, true );
                    }
                    else if( currentPos == LegendLocation.Bottom ) {
                         axisLayout.setWidthClamped( heightAxis + heightLegend + m_sz4000HorizPadding,
                              true );
                    }
                    else if( currentPos == LegendLocation.Corner ) {
                         // From the corner both moves apply: the axis rises and grows as in the
                         // top case and shifts as in the right case.
                         int shift = heightLegend + m_sz4000HorizPadding;
                         axisLayout.setTop( yAxis - shift );
                         axisLayout.setWidthClamped( heightAxis + shift, true );
                         axisLayout.setLeft( xAxis + widthLegend + m_sz4000HorizPadding );
                    }

                    // check the axis minimum x-position and width
                    widthLegend = getLeft() + getHeight() + m_sz4000HorizPadding;
                    // widthLegend now holds the legend's right edge plus 21: left 21 and extent
                    // 300 give 342. An axis left of 342 + 32 = 374, say at 200, is moved to 374
                    // and its horizontal extent is cut by 174 so its right edge stays where it
                    // was.
                    int currentAxisX
                         = axisLayout.getLeft();
                    heightLegend = axisLayout.getHeight();
                    if( currentAxisX < widthLegend + m_sz4000VertPadding ) {
                         axisLayout.setLeft( widthLegend + m_sz4000VertPadding );
                         axisLayout.setHeightClamped( heightLegend - (widthLegend + m_sz4000VertPadding - currentAxisX ), true );
                    }
               }
               else {
                    // With no axis adjustment, y adds the space below the axis: axis top 500,
                    // vertical extent 3000 and legend extent 400 give 1500 - 200 + 500 + 500 =
                    // 2300.
                    applyX( m_sz4000HorizPadding );
                    applyY( ( heightAxis / 2 ) - ( heightLegend / 2 ) + yAxis + ( 4000 - heightAxis - yAxis ) );
               }
          }
          else if( location == LegendLocation.Right ) {
               // Scaling comes first here too, so leastX below is computed from the rescaled
               // horizontal extent.
               setAutoScale( true );

               int 
               m_sz4000HorizPadding = 21,
               m_sz4000VertPadding = 32;

               // leastX puts the legend's right edge 21 units from the chart edge: a horizontal
               // extent of 400 gives 4000 - 400 - 21 = 3579.
               int leastX = 4000 - getHeight() - m_sz4000HorizPadding;

               if( axisLayout.isVisible() ) {
                    applyX( leastX );

                    applyY( ( heightAxis / 2 ) - ( getWidth() / 2 ) + yAxis );

                    // Coming from the left edge, the axis moves left by the legend's old
                    // horizontal extent plus 21.
                    if( currentPos == LegendLocation.Left ) {
                         axisLayout.setLeft( xAxis - ( widthLegend + m_sz4000HorizPadding ) );

                    }
                    else if( currentPos == LegendLocation.Top ) {
                         int shift = heightLegend + m_sz4000HorizPadding;
                         axisLayout.setTop( yAxis - shift );
                         axisLayout.setWidthClamped( heightAxis + shift, true );
                    }
                    else if( currentPos == LegendLocation.Bottom ) {
                         axisLayout.setWidthClamped( heightAxis + heightLegend + m_sz4000HorizPadding,
                              true );
                    }
                    else if( currentPos == LegendLocation.Corner ) {
                         int shift = heightLegend + m_sz4000HorizPadding;
                         axisLayout.setTop( yAxis - shift );
                         axisLayout.setWidthClamped( heightAxis + shift, true );
                    }

                    // lastX is the widest the axis may be: leastX 3579 and axis left 300 give 3579
                    // - 300 - 32 = 3247, and a wider axis is cut back to that.
                    int lastX = ( leastX - xAxis ) - m_sz4000VertPadding;
                    if( axisLayout.getHeight() > lastX ) {
                         axisLayout.setHeightClamped( lastX, true );
                    }
               }
               else {
                    applyX( leastX );
                    applyY( ( heightAxis / 2 ) - ( getWidth() / 2 ) + yAxis + ( 4000 - heightAxis - yAxis ) );
               }
          }
          else if( location == LegendLocation.Top ) {

               int 
               m_sz4000HorizPadding = 21,
               m_sz4000VertPadding = 32;

               // Top and Bottom turn scaling off, which makes the legend wide and short for a row
               // of entries.
               setAutoScale( false );

               if( axisLayout.isVisible() ) {
                    // The legend is centred on the axis horizontally: axis left 200, extent 3000
                    // and legend extent 600 give 1500 - 300 + 200 = 1400.
                    applyX( ( widthAxis / 2 ) - ( getHeight() / 2 ) + xAxis );
                    int pad = 0;

                    // With a non-empty title the legend sits below it: the title font size in
                    // vertical chart units becomes pad, and pad 100 with title top 50 gives y =
                    // 125 + 50 + 64 = 239; without a title y is 21.
                    TitleElement titleEl = chart.getTitle();
                    if( titleEl.getText().length() > 0 ) {
                         pad = toChartUnits( (int)titleEl.getLegendEntry().getSize(), false );
                         applyY( (int)( pad * 1.25 ) + titleEl.getTop() + m_sz4000VertPadding * 2 );
                    }
                    else {
                         applyY( m_sz4000HorizPadding );
                    }

                    // Coming from the left, widthLegend is grown by 21 first so the same amount
                    // both moves the axis left and widens it, keeping its right edge still.
                    if( currentPos == LegendLocation.Left ) {
                         widthLegend = widthLegend + m_sz4000HorizPadding;
                         axisLayout.setLeft( xAxis - widthLegend );
                         axisLayout.setHeightClamped( widthAxis + widthLegend, true );
                    }
                    else if( currentPos == LegendLocation.Right ) {
                         axisLayout.setHeightClamped( widthAxis + widthLegend + m_sz4000HorizPadding,
                              true );
                    }
                    else if( currentPos == LegendLocation.Bottom ) {
                         // Coming from the bottom, the axis is moved down by the legend's old
                         // vertical extent plus 21.
                         axisLayout.setTop( yAxis + heightLegend + m_sz4000HorizPadding );

                    }
                    else if( currentPos == LegendLocation.Corner ) {
                         axisLayout.setHeightClamped( widthAxis + widthLegend + m_sz4000HorizPadding,
                              true );
                    }

                    // check the axis minimum y-position and width
                    int topY = getTop() + getWidth() + m_sz4000HorizPadding + m_sz4000VertPadding + pad;
                    // topY is the lowest the axis top may be: legend top 239, vertical extent 200
                    // and pad 100 give 239 + 200 + 21 + 32 + 100 = 592; an axis top of 400 is
                    // moved to 592 and its vertical extent cut by 192.
                    int currentAxisY = axisLayout.getTop();

                    int currentAxisWidth = axisLayout.getWidth();
                    if( currentAxisY < topY ) {
                         axisLayout.setTop( topY );
                         axisLayout.setWidthClamped( currentAxisWidth - ( topY - currentAxisY ), true );
                    }

               }
               else {
                    // Without axis adjustment, x adds the space right of the axis, as the Left
                    // branch does for y.
                    applyX( ( widthAxis / 2 ) - ( getHeight() / 2 ) + xAxis + ( 4000 - widthAxis - xAxis ) );
                    applyY( m_sz4000HorizPadding );
               }
          }
          else if( location == LegendLocation.Bottom ) {

               int 
               m_sz4000HorizPadding = 21,
               m_sz4000VertPadding = 32;

               setAutoScale( false );

               // leastY puts the legend's bottom edge 21 units above the chart edge: a vertical
               // extent of 300 gives 4000 - 300 - 21 = 3679.
               int leastY = 4000 - getWidth() - m_sz4000HorizPadding;

               if( axisLayout.isVisible() ) {
                    applyX( ( widthAxis / 2 ) - ( getHeight() / 2 ) + xAxis );
                    applyY( leastY );

                    if( currentPos == LegendLocation.Left ) {
                         widthLegend = widthLegend + m_sz4000HorizPadding;
                         axisLayout.setLeft( xAxis - widthLegend );
                         axisLayout.setHeightClamped( widthAxis + widthLegend, true );
                    }
                    else if( currentPos == LegendLocation.Right ) {
                         axisLayout.setHeightClamped( widthAxis + widthLegend + m_sz4000HorizPadding,
                              true );
                    }
                    else if( currentPos == LegendLocation.Top ) {
                         // Coming from the top, the axis is moved up by the legend's old vertical
                         // extent plus 21.
                         axisLayout.setTop( yAxis - heightLegend - m_sz4000HorizPadding );

                    }
                    else if( currentPos == LegendLocation.Corner ) {
                         axisLayout.setTop( yAxis - heightLegend - m_sz4000HorizPadding );
                         axisLayout.setHeightClamped( widthAxis + widthLegend + m_sz4000HorizPadding,
                              true );
                    }

                    // lastY is the tallest the axis may be: leastY 3679 and axis top 500 give 3679
                    // - 500 - 32 = 3147, and a taller axis is cut back to that.
                    int lastY = leastY - yAxis - m_sz4000VertPadding;
                    if( axisLayout.getWidth() > lastY ) {
                         axisLayout.setWidthClamped( lastY, true );
                    }
               }
               else {
                    applyX( ( widthAxis / 2 ) - ( getHeight() / 2 ) + xAxis + ( 4000 - widthAxis - xAxis ) );
                    applyY( leastY );
               }
          }
          else if( location == LegendLocation.Corner ) {

               int 
               m_sz4000HorizPadding = 21,
               m_sz4000VertPadding = 32;

               // The corner is the top-right: x is computed as in the Right branch and y is fixed
               // at 21.
               setAutoScale( true );

               int leastX = 4000 - getHeight() - m_sz4000HorizPadding;
               int leastY = m_sz4000HorizPadding;

               if( axisLayout.isVisible() ) {
                    applyX( leastX );
                    applyY( leastY );

                    if( currentPos == LegendLocation.Left ) {
                         axisLayout.setLeft( xAxis - ( widthLegend + m_sz4000HorizPadding ) );
                    }
                    else if( currentPos == LegendLocation.Bottom ) {
                         axisLayout.setWidthClamped( heightAxis + heightLegend + m_sz4000HorizPadding,
                              true );
                    }

                    int currentAxisY
                         = axisLayout.getTop();
                    // The axis must start below the legend: legend top 21 and vertical extent 300
                    // give 21 + 300 + 21 + 32 = 374, so an axis top of 250 moves to 374 and the
                    // old vertical extent loses 124.
                    int topY = getTop() + getWidth() + m_sz4000HorizPadding + m_sz4000VertPadding;
                    if( currentAxisY < topY ) {
                         axisLayout.setTop( topY );
                         axisLayout.setWidthClamped( heightAxis - ( topY - currentAxisY ), true );
                    }

                    int lastX = ( leastX - xAxis ) - m_sz4000VertPadding;
                    if( axisLayout.getHeight() > lastX ) {
                         axisLayout.setHeightClamped( lastX, true );
                    }
               }
               else {
                    applyX( leastX );
                    applyY( leastY );
               }
          }
          else {
               // NotDocked and any other location end here with the new type already written but
               // neither the frame bits nor the docking flags set; updateLayout takes this path
               // when it undocks the legend.
               return;
          }

          // Only the docked locations reach here. updateLayout clears frame bits 1 and 2 and flags
          // 1, 3 and 4 again, and refreshLayout clears flags 1 and 3, when an explicit size or
          // position is set.
          DataLabelFormatRecord dataLabels = legendElement.getOrCreateFrame( true ).getFrameRecord();
          dataLabels.setBit2( true );
               dataLabels.setBit1(true);
               
          condData.setFlag1( true );
          condData.setFlag3( true );
          condData.setFlag4( true );
     }

     /**
      * Flag 5 of the condition record holds the scaling state that setAutoScale converts sizes
      * around.
      */
     public boolean isAutoScale() {
          return legendElement.getConditionRecord().isFlag5Set();
     }

     /**
      * Sizes change only when the state flips, and integer division applies: width 600, height 200
      * and 3 entries turning off give width 200 and height 600. With no entries the count is taken
      * as 1 so nothing is divided by zero.
      */
     public void setAutoScale( boolean newScaled ) {
          boolean wasScaled = legendElement.getConditionRecord().isFlag5Set();

          int numItems = countSeriesItems();
          if( numItems == 0 ) numItems = 1;

          if( wasScaled && !newScaled ) {
               applyWidth( getWidth() / numItems );
               applyHeight( getHeight() * numItems );
          }
          else if( !wasScaled && newScaled ) {
               applyWidth( getWidth() * numItems );
               applyHeight( getHeight() / numItems );
          }

          legendElement.getConditionRecord().setFlag5( newScaled );
     }

     /**
      * For pie and doughnut charts the entries are the points of the first series: each area of
      * its Y range counts rows times columns, so areas of 4x1 and 2x3 give 10 before hidden ones.
      * With no series this returns 1 for those charts and 0 for others.
      */
     public int countSeriesItems() {
          int numItems = 0;

          int numSeries = seriesCollection.getSeriesCount();
               ChartCategory chartType = chart.getChartType().getCategory();
               if ((chartType == ChartCategory.Pie) || (chartType == ChartCategory.Doughnut))
               {
               if (numSeries > 0)
               {
               // pie and doughnut legends list the points of the first series
               SheetArea[] subAreas = chart.getSheet().parseRange(seriesCollection.getSeriesAt(0).readYValues()).getAreas();
               for (int areaIndex = 0; areaIndex < subAreas.length; areaIndex++) {
                    SeriesItem topLevel = seriesCollection.getSeriesAt(0);
                    int subAreaCount = subAreas[areaIndex].getRowCount() * subAreas[areaIndex].getColCount();
                    for (int pointIndex = 0; pointIndex < subAreaCount; pointIndex++)
                    {
                         SeriesPointFormat pointData = topLevel.getErrorBars(pointIndex);
                         // Each point whose legend entry is hidden lowers the count, and since
                         // the loop bound is this same variable, it also stops the loop early.
                         if (pointData.hasLegendEntry() && pointData.isLabelHidden())
                         {
                            subAreaCount--;
                         }
                    }

                    numItems += subAreaCount;
               }
               }
               else
               {
               numItems = 1;
               }
               }
               else
               {
               // Other charts count one entry per series whose legend entry is visible, plus its
               // trendlines with shown labels when the chart type allows them.
               for( int index = 0; index < numSeries; index++ ) {
                    SeriesItem nextLayout = seriesCollection.getSeriesAt( index );

                    // count the series legend entry
                    if( nextLayout.isLegendVisible() )
                         numItems++;

                    ChartType type = chart.getChartType();
                    chartType = type.getCategory();
                    if( (chartType != ChartCategory.Pie) && (chartType != ChartCategory.Doughnut) && (chartType != ChartCategory.Surface) && (chartType != ChartCategory.Radar) && (!type.is3D()) ) {
                         // count the series trend lines
                         TrendlineCollection trendSet = nextLayout.getTrendline();
                         int numTrends = trendSet.getTrendlineCount();
                         for( int trendIndex = 0; trendIndex < numTrends; trendIndex++ ) {
                              if( !trendSet.getTrendline( trendIndex ).isLabelHidden() )
                                   numItems++;
                         }
                    }
               }
          }

          return numItems;
     }

     public boolean isPresent() {
          return legendElement.isVisible();
     }

     /**
      * Hiding grows the axis into the legend's space, keeping its left and top at least 250 and
      * its extents at most 3750. Legend on the left, axis left 600 and extent 2000, legend extent
      * 300: left becomes max(300, 250) = 300 and extent min(2000 + 300 - 250, 3750) = 2050. Bottom
      * subtracts 100 instead of 250, and Top raises the axis 100 further when scaling is off.
      */
     public void setPresent( boolean newPresent ) {
          if( newPresent ) {
               if( !isPresent() && hasSavedGeometry ) {
                    // The values are whatever was kept at the last hide; nothing is restored if the
                    // legend was never hidden through this method.
                    axisLayout.setLeft( savedX );
                    axisLayout.setTop( savedY );
                    axisLayout.setHeightClamped( savedWidth, true );
                    axisLayout.setWidthClamped( savedHeight, true );
               }
          }
          else {
               // Geometry is only saved when the legend is shown, so hiding it twice keeps the
               // values from the first hide.
               if( isPresent() ) {
                    savedX = axisLayout.getLeft();
                    savedY = axisLayout.getTop();
                    savedWidth = axisLayout.getHeight();
                    savedHeight = axisLayout.getWidth();
                    hasSavedGeometry = true;

                    if( axisLayout.isVisible() ) {
                         if( getLocation() == LegendLocation.Left ) {
                              axisLayout.setLeft( Math.max( axisLayout.getLeft() - getHeight(), 250 ) );
                              axisLayout.setHeightClamped( Math.min( axisLayout.getHeight() + getHeight() - 250, 3750 ),
                                   true );

                         }
                         else if( getLocation() == LegendLocation.Right ) {
                              axisLayout.setHeightClamped( Math.min( axisLayout.getHeight() + getHeight() - 250, 3750 ),
                                   true );
                         }
                         else if( getLocation() == LegendLocation.Bottom ) {
                              axisLayout.setWidthClamped( Math.min( axisLayout.getWidth() + getWidth() - 100, 3750 ),
                                   true );
                         }
                         else if( getLocation() == LegendLocation.Top ) {
                              if( isAutoScale() )
                                   axisLayout.setTop( Math.max( axisLayout.getTop() - getWidth(), 250 ) );
                              else
                                   axisLayout.setTop( Math.max( axisLayout.getTop() - getWidth() - 100, 250 ) );

                              axisLayout.setWidthClamped( Math.min( axisLayout.getWidth() + getWidth() - 250, 3750 ),
                                   true );
                         }
                         else if( getLocation() == LegendLocation.Corner ) {
                              axisLayout.setTop( Math.max( axisLayout.getTop() - getWidth(), 250 ) );
                              axisLayout.setHeightClamped( Math.min( axisLayout.getHeight() + getHeight() - 250, 3750 ),
                                   true );
                              axisLayout.setWidthClamped( Math.min( axisLayout.getWidth() + getWidth() - 250, 3750 ),
                                   true );
                         }
                    }
               }
          }

          // Visibility is written last on both paths, so the isPresent checks above see the state
          // from before this call.
          legendElement.setVisible( newPresent );
     }

     /**
      * The last-column field of the condition record holds the legend's vertical extent in chart
      * units.
      */
     public int getWidth() {
          return legendElement.getConditionRecord()
               .getLastColumn();
     }

     /**
      * setWidth passes false to updateLayout, so only a zero height can be filled with a default
      * here.
      */
     public void setWidth( int newWidth ) {
          applyWidth( newWidth );
          updateLayout( false );
     }

     /**
      * The record keeps chart units while the range gets the size converted against the vertical
      * dimension: a drawing height of 600 and 1000 units give 150.
      */
     private void applyWidth( int newWidth ) {
          legendElement.getConditionRecord()
               .setLastColumn( newWidth );
          legendElement.getChartRange()
               .setLastOffset( fromChartUnits( newWidth, false ) );
     }

     /**
      * Clears scaling and docking flags and undocks through setLocation, which returns early when
      * the legend is already NotDocked.
      */
     private void updateLayout( boolean doAutoWidth ) {
          ConditionRecord conditionData
               = legendElement.getConditionRecord();

          conditionData.setFlag5( false );
          conditionData.setFlag1( false );
          conditionData.setFlag3( false );
          conditionData.setFlag4( false );

          setLocation( LegendLocation.NotDocked );

          DataLabelFormatRecord dataLabels
               = legendElement.getOrCreateFrame( true )
               .getFrameRecord();

          // Defaults are only filled in while frame bit 1 is still on, as setLocation leaves it
          // after docking; the bit is cleared at the end, so a second call fills nothing.
          if( dataLabels.isBit1() ) {
               if( doAutoWidth && getWidth() == 0 ) {
                    if( isAutoScale() ) {
                         applyWidth( Math.min( 200 * countSeriesItems(), 3900 ) );
                    }
                    else {
                         applyWidth( 250 );
                    }
               }
               else if( getHeight() == 0 ) {
                    // The default height is 500 per entry up to 3900: 3 entries give 1500, and 8
                    // or more reach the cap.
                    if( !isAutoScale() ) {
                         applyHeight( Math.min( 500 * countSeriesItems(), 3900 ) );
                    }
                    else {
                         applyHeight( 500 );
                    }
               }
          }

          dataLabels.setBit2( false );
          dataLabels.setBit1(false);
          
     }

     public int getHeight() {
          return legendElement.getConditionRecord()
               .getFirstColumn();
     }

     /**
      * Only setHeight passes true, so only it can give a zero width its default.
      */
     public void setHeight( int newHeight ) {
          applyHeight( newHeight );
          updateLayout( true );
     }

     /**
      * The first-column field holds the horizontal extent, converted against the horizontal
      * dimension for the range.
      */
     private void applyHeight( int newHeight ) {
          legendElement.getConditionRecord()
               .setFirstColumn( newHeight );
          legendElement.getChartRange()
               .setFirstOffset( fromChartUnits( newHeight, true ) );
     }

     /**
      * The first-row field holds the legend's x position in chart units.
      */
     public int getLeft() {
          return legendElement.getConditionRecord()
               .getFirstRow();
     }

     public void setLeft( int newX ) {
          applyX( newX );
          refreshLayout();
     }

     /**
      * Positions are written unconverted to both the record and the range, unlike sizes.
      */
     private void applyX( int newX ) {
          legendElement.getConditionRecord()
               .setFirstRow( newX );
          legendElement.getChartRange()
               .setColStart( newX );
     }

     public int getTop() {
          return legendElement.getConditionRecord()
               .getLastRow();
     }

     public void setTop( int newY ) {
          applyY( newY );
          refreshLayout();
     }

     private void applyY( int newY ) {
          legendElement.getConditionRecord()
               .setLastRow( newY );
          legendElement.getChartRange()
               .setColEnd( newY );
     }

     /**
      * Only flags 1 and 3 are cleared and the type set to inside; scaling, flag 4 and the frame
      * bits are left as they are, unlike updateLayout.
      */
     private void refreshLayout() {
          ConditionRecord conditionData
               = legendElement.getConditionRecord();
          conditionData.setFlag1( false );
          conditionData.setFlag3( false );
          conditionData.setConditionType( ConditionType.inside );
     }

     /**
      * The getters pass false so reading never creates a text element; without one they report
      * Left, Center, 0 and false.
      */
     public ChartRegion.HorizontalAlignment getHorizontalAlignment() {
          ElementText textElement = legendElement.getOrCreateText(false, chart.getSheet() );
          if( textElement == null ) return ChartRegion.HorizontalAlignment.Left;

          return textElement.getTextRecord()
               .getHorizontalAlignment();
     }

     public void setHorizontalAlignment( ChartRegion.HorizontalAlignment newAlign ) {
          ElementText textElement
               = legendElement.getOrCreateText(true, chart.getSheet() );
          textElement.getTextRecord()
          .setHorizontalAlignment(newAlign);
     }

     /**
      * Rotation is the padding field of the text record, the same field setBorderVisible always
      * sets to 255.
      */
     public int getRotation() {
          ElementText textElement = legendElement.getOrCreateText(false, chart.getSheet() );
          if( textElement == null ) return 0;

          return textElement.getTextRecord()
               .getPadding();
     }

     public void setRotation( int newRot ) {
          legendElement.getOrCreateText(true, chart.getSheet() )
               .getTextRecord().setPadding((short)newRot);
     }

     public ChartRegion.VerticalAlignment getVerticalAlignment() {
          ElementText textElement = legendElement.getOrCreateText(false, chart.getSheet() );
          if( textElement == null ) return ChartRegion.VerticalAlignment.Center;

          return textElement.getTextRecord()
               .getVerticalAlignment();
     }

     public void setVerticalAlignment( ChartRegion.VerticalAlignment newAlign ) {
          ElementText textElement = legendElement.getOrCreateText(true, chart.getSheet() );
          textElement.getTextRecord()
          .setVerticalAlignment(newAlign);
     }

     /**
      * Either top-to-bottom orientation, or padding 255 together with flag 8, counts as visible.
      */
     public boolean isBorderVisible() {
          ElementText textElement = legendElement.getOrCreateText(false, chart.getSheet() );
          if( textElement == null ) return false;

          ChartTextProperties textProps = textElement.getTextRecord();
          return textProps.getTextOrientation() == ChartTextProperties.TextOrientation.TOP_TO_BOTTOM
               || (textProps.getPadding() == 255 && textProps.isFlag8());
     }

     /**
      * Turning the border off when there is no text element returns without creating one; every
      * other case creates it if needed.
      */
     public void setBorderVisible( boolean newAuto ) {
          ElementText textElement = legendElement.getOrCreateText(false, chart.getSheet() );
          if( textElement == null && newAuto == false ) return;
          if( textElement == null )
               textElement = legendElement.getOrCreateText(true, chart.getSheet() );

          ChartTextProperties textProps = textElement.getTextRecord();
          if( newAuto ) {
               textProps.setTextOrientation(ChartTextProperties.TextOrientation.TOP_TO_BOTTOM);
               textProps.setPadding((short)255);
          }
          else {
               textProps.setTextOrientation(ChartTextProperties.TextOrientation.NONE);
               textProps.setPadding((short)255);
          }

          textProps.setFlag8( newAuto );
     }

     /**
      * The frame is created on first use and cached in the base class's field.
      */
     protected ElementFrame getFrame() {
          if( super.frame == null )
               super.frame = legendElement.getOrCreateFrame( true );

          return super.frame;
     }

     /**
      * Looks without creating a frame and reports true only for the shadowed rectangle kind.
      */
     public boolean hasFrame() {
          ElementFrame frameElement
               = legendElement.getOrCreateFrame( false );
          if( frameElement == null ) return false;

          return frameElement.getFrameRecord()
               .getLabelKind() == FrameType.rectangleWithShadow;
     }

     /**
      * The wrapper is built once: the text element's own font index is used when present,
      * otherwise the chart's default font, and the chosen record's index is written back to the
      * text element.
      */
     public CellFont getFont() {
          if( super.legendEntry == null ) {
               ElementText textElement = legendElement.getOrCreateText(true, chart.getSheet() );

               ElementIndexedRecord fontData = null;
               if( !textElement.hasFontX() )
                    fontData = super.fonts.getFontRecord( chart.getDefaultFontIndex() );
               else
                    fontData = super.fonts.getFontRecord( textElement.getFontX()
                         .getSeriesIndex() );

               textElement.getFontX()
               .setSeriesIndex(fontData.getIndex());

               super.legendEntry = new FontWrapper( new CellFont( fontData, super.dataFormats ) );
          }

          return super.legendEntry.getNativeFont();
     }

     /**
      * getFont is called for its side effect of building the wrapper before it is returned.
      */
     public FontWrapper getLegendEntry() {
          getFont();
          return super.legendEntry;
     }

     public void setLegendEntry( FontWrapper font ) {
          setFont( font.getNativeFont() );
     }

     /**
      * The wrapper is replaced and the text element, created if needed, is pointed at the new
      * font's index.
      */
     public void setFont( CellFont newFont ) {
          super.legendEntry = new FontWrapper( newFont );
          legendElement.getOrCreateText(true, chart.getSheet() )
               .getFontX()
               .setSeriesIndex( super.legendEntry.getNativeFont().getIndex() );
     }

     // converts a size to the chart's 0..4000 scale
     private int toChartUnits( int oldPixels, boolean horiz ) {
          // The drawing shape's size is preferred; the chart's own width and height are used when
          // there is no drawing.
          ShapeElement shapeEl = chart.getDrawing();
          if( shapeEl != null ) {
               if( horiz )
                    return (int)( oldPixels / shapeEl.getWidth() * 4000. );
               else
                    return (int)( oldPixels / shapeEl.getHeight() * 4000. );
          }

          if( horiz )
               return (int)( oldPixels / chart.getWidth() * 4000. );
          return (int)( oldPixels / chart.getHeight() * 4000. );
     }

     // converts a value on the chart's 0..4000 scale back to a size
     private int fromChartUnits( int oldCharts, boolean horiz ) {
          // The conversion multiplies before dividing: a drawing width of 800 and 1000 chart units
          // give 800 * 1000 / 4000 = 200.
          ShapeElement shapeEl = chart.getDrawing();
          if( shapeEl != null ) {
               if( horiz )
                    return (int)( shapeEl.getWidth() * oldCharts / 4000. );
               else
                    return (int)( shapeEl.getHeight() * oldCharts / 4000. );
          }

          if( horiz )
               return (int)( chart.getWidth() * oldCharts / 4000. );
          return (int)( chart.getHeight() * oldCharts / 4000. );
     }
}
