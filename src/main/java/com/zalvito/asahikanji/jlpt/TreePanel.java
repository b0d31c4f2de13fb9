/*
 * Draws a tree of TreeNode objects as a layered diagram on a canvas. onDraw walks the tree
 * breadth-first from rootNode, one row per level, and gives each leaf its own column so a parent
 * sits centred over the columns of its leaves. Each node's drawn position is written back onto the
 * node (index and state for the glyph, flags and kind for its label), so children can draw
 * connector lines to their parent. onSizeChanged derives every size from the smaller view
 * dimension and must run before drawing. A root with no children is instead drawn as a single
 * large glyph with a fixed caption.
 */
package com.zalvito.asahikanji.jlpt;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.app.p0;

import java.util.ArrayList;
import java.util.LinkedList;

import app.drill.TreeNode;

public class TreePanel extends View {
    public int labelSpacing = 36;
    public int nodeSize = 72;
    public final Paint linePaint, nodePaint, textPaint;
    /**
     * Sizes are set by onSizeChanged and cursors by onDraw. Before the first size change,
     * nodeHalfWidth, nodeHalfHeight, nodeQuarterSize and margin are 0.
     */
    public int viewWidth, viewHeight, minSize, titleSize = 144, rowCount = 0, currentX = 0, currentY = 0,
            columnCount, columnWidth, labelYOffset = 0, labelSlot = 0, margin = 0, nodeQuarterSize = 0, lineX = 0,
            lineY = 0, lineEndX = 0, lineEndY = 0, nodeHalfWidth, nodeHalfHeight;
    public final Paint titlePaint;
    public p0 treeLayout;
    /**
     * Must be assigned before the first draw, because onDraw reads its children without a null
     * check.
     */
    public TreeNode rootNode;

    public TreePanel(Context context, AttributeSet attrSet) {
        super(context, attrSet);
        RectF rectF = new RectF();
        nodePaint = new Paint();
        nodePaint.setAntiAlias(true);
        nodePaint.setColor(Color.BLUE);
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextAlign(Paint.Align.LEFT);
        titlePaint = new Paint();
        titlePaint.setAntiAlias(true);
        titlePaint.setTextAlign(Paint.Align.LEFT);
        titlePaint.setColor(Color.BLUE);
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setColor(0xff85929f);
        linePaint.setStrokeWidth(2);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // rowCount is reused below as the running number handed to each leaf, so it restarts at 0
        // on every draw.
        rowCount = 0;//count of leaf nodes
        if (rootNode.children.size() != 0) {
            treeLayout.t();
            // One column per leaf, so columnWidth is the view width shared evenly among the
            // leaves.
            columnCount = ((TreeNode) treeLayout.b).countLeaves();
            int rowHeight = treeLayout.t();
            // occupied[k] becomes 1 once the leaf numbered k has been drawn, marking that column
            // as taken for later rows.
            int[] occupied = new int[columnCount];
            for (int i = 0; i < columnCount; i++)
                occupied[i] = 0;
            // Vertical step between rows, for example 1280 / 4 = 320 px when treeLayout.t()
            // returns 4.
            int rowVSize = viewHeight / rowHeight;
            currentY = nodeSize + 20;
            columnWidth = viewWidth / columnCount;
            LinkedList linkedList = new LinkedList();
            linkedList.add(rootNode);
            Object levelNodes = new ArrayList();
            levelNodes = treeLayout.v();
            // Each node found through p0.r at a listed level that has no children gets the next
            // order number, which later indexes occupied.
            for (int iNode = 0; iNode < ((java.util.List) (levelNodes)).size(); iNode++) {
                int level = ((TreeNode) ((java.util.List) (levelNodes)).get(iNode)).level;
                if (p0.r(rootNode, level).children.size() == 0) {
                    p0.r(rootNode, level).order = rowCount;
                    rowCount++;
                }
            }
            // curRowNodeTotal starts at 1 for the root. nextRowNodeTotal counts the children
            // queued while the current row is drawn, which tells the loop where the next row ends.
            int iNodeCount = 0, columnIndex = 0, rowIndex = 0, nextRowNodeTotal = 0, curRowNodeTotal = 1;
            while (!linkedList.isEmpty()) {
                TreeNode node = (TreeNode) linkedList.poll();
                iNodeCount++;
                Paint paint = nodePaint;
                if (rowIndex != 0) {
                    int i2 = 0;
                    // Counts the leading run of taken columns and stops at the first free one, so
                    // the node starts no further left than the first free column.
                    for (int i3 = 0; i3 < columnCount; i3++) {
                        if (occupied[i3] != 0)
                            i2++;
                        else
                            break;
                    }
                    columnIndex = Math.max(i2, columnIndex);
                    int j2 = node.countLeaves();
                    // A single-leaf node is centred in its column. With width 720, 4 columns (180
                    // px each) and nodeSize 72, column 1 gives 180 + 54 = 234. A node over 2
                    // leaves at column 1 gives 180 + 180 - 36 = 324, centring it over 180..540.
                    if (j2 == 1)
                        currentX = columnIndex * columnWidth + (columnWidth - nodeSize) / 2;
                    else
                        currentX = columnIndex * columnWidth + (columnWidth * j2) / 2 - nodeHalfWidth;
                    // Saved so this node's children, drawn in a later row, can read its position.
                    // This works because breadth-first order draws parents first.
                    node.index = currentX;
                    node.state = currentY;
                    // The connector runs from half a node below the parent's stored y to nodeSize
                    // plus half a node above the child's. A quarter-node stub is added at each
                    // end.
                    lineX = node.parent.index + nodeHalfWidth;
                    lineY = node.parent.state + nodeHalfHeight;
                    lineEndX = node.index + nodeHalfWidth;
                    lineEndY = node.state - (nodeSize + nodeHalfHeight);
                    canvas.drawLine(lineX, lineY, lineEndX, lineEndY, linePaint);
                    canvas.drawLine(lineX, lineY, lineX, lineY - nodeQuarterSize, linePaint);
                    canvas.drawLine(lineEndX, lineEndY, lineEndX, lineEndY + nodeQuarterSize, linePaint);
                    // The parent's label is drawn again at the position the parent stored, once
                    // for each of its children.
                    if (node.parent.label != null)
                        canvas.drawText(node.parent.label, node.parent.flags, node.parent.kind, textPaint); //label of parent node
                    canvas.drawText((String) node.value, currentX, currentY - labelSpacing, paint); //node value
                    if (node.label != null) {
                        // In the first column, a label that would start left of x = 20 is pinned
                        // to margin. In the last column, a label that would pass viewWidth - 20 is
                        // right-aligned to viewWidth - margin. Otherwise the label is centred
                        // under the node.
                        if (columnIndex == 0)
                            if (currentX + nodeHalfWidth - (int) (textPaint.measureText(node.label) / 2.0F) < 20) {
                                node.flags = margin;
                                canvas.drawText(node.label, margin, currentY + labelYOffset, textPaint);
                                node.kind = currentY + labelYOffset;
                            } else {
                                node.flags = currentX + nodeHalfWidth - (int) (textPaint.measureText(node.label) / 2.0F);
                                canvas.drawText(node.label, node.flags, currentY + labelYOffset, textPaint);
                                node.kind = currentY + labelYOffset;
                            }
                        else if (columnIndex > 0 && columnIndex < columnCount - 1) {
                            node.flags = currentX + nodeHalfWidth - (int) (textPaint.measureText(node.label) / 2.0F);
                            canvas.drawText(node.label, node.flags, currentY + labelYOffset, textPaint);
                            node.kind = currentY + labelYOffset;
                        } else {
                            if (currentX + (int) (textPaint.measureText(node.label) / 2.0F) + nodeHalfWidth > viewWidth - 20) {
                                node.flags = viewWidth - margin - (int) textPaint.measureText(node.label);
                                canvas.drawText(node.label, node.flags, currentY + labelYOffset, textPaint);
                                node.kind = currentY + labelYOffset;
                            } else {
                                node.flags = currentX + nodeHalfWidth - (int) (textPaint.measureText(node.label) / 2.0F);
                                canvas.drawText(node.label, node.flags, currentY + labelYOffset, textPaint);
                                node.kind = currentY + labelYOffset;
                            }
                        }
                        // Moves the column cursor past every leaf this node spans, so the next
                        // sibling starts to its right.
                        columnIndex += node.countLeaves();
                        // Successive labels in a row drop by 0, labelSpacing, then 2 ×
                        // labelSpacing before cycling back (for example 0, 36, 72, 0), which
                        // staggers neighbouring labels vertically.
                        if (labelSlot < 2) {
                            labelYOffset += labelSpacing;
                            labelSlot++;
                        } else {
                            labelYOffset = 0;
                            labelSlot = 0;
                        }
                    }
                } else {
                    // The root is centred horizontally at the first row's y, which is nodeSize +
                    // 20.
                    currentX = (viewWidth - nodeSize) / 2;
                    node.index = currentX;
                    node.state = currentY;
                    canvas.drawText((String) node.value, currentX, currentY, paint);
                }
                // Marks this leaf's column as taken for every later row.
                if (node.children.size() == 0)
                    occupied[node.order] = 1;
                for (Object obj : node.children) {
                    linkedList.add((TreeNode) obj);
                    nextRowNodeTotal++;
                }

                // The last node of the row has been drawn: the cursors, label stagger and column
                // reset, and the queued child count becomes the next row's size.
                if (iNodeCount == curRowNodeTotal) {
                    rowIndex++;
                    System.out.println();
                    currentX = 0;
                    labelYOffset = 0;
                    labelSlot = 0;
                    currentY += rowVSize;
                    columnIndex = 0;
                    iNodeCount = 0;
                    curRowNodeTotal = nextRowNodeTotal;
                    nextRowNodeTotal = 0;
                }
            }
        } else {
            // No children: the root glyph is drawn in titlePaint. For width 720 and titleSize 180
            // it lands at (270, 180), with the caption centred at y = 360.
            rootNode.label = "This kanji is a bushu";
            currentX = (viewWidth - titleSize) / 2;
            currentY = titleSize;
            canvas.drawText((String) rootNode.value, currentX, currentY, titlePaint);
            int centerX = (viewWidth - (int) textPaint.measureText(rootNode.label)) / 2;
            canvas.drawText(rootNode.label, centerX, currentY + titleSize, textPaint);
        }
    }

    @Override
    public final void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        viewWidth = width;
        viewHeight = height;
        minSize = Math.min(width, height);
        // For a 720 × 1280 view: minSize 720, nodeSize 72, quarter 18, half 36, titleSize 180,
        // labelSpacing 36, margin 20.
        nodeSize = minSize / 10;
        nodeQuarterSize = nodeSize / 4;
        nodeHalfHeight = nodeSize / 2;
        Paint paint = nodePaint;
        // Node text never goes below 18 px, even on tiny views.
        if (nodeSize > 18)
            paint.setTextSize(nodeSize);
        else
            paint.setTextSize(18F);
        paint.setTypeface(AsaApp.kanjiTypeface);
        nodeHalfWidth = nodeSize / 2;
        titleSize = minSize / 4;
        paint = titlePaint;
        paint.setTextSize(titleSize);
        paint.setTypeface(AsaApp.kanjiTypeface);
        // Label text and spacing are floored at 12 px. Because labelSpacing itself is raised, both
        // the stagger step and the value offset stay readable.
        labelSpacing = minSize / 20;
        paint = textPaint;
        if (labelSpacing > 12)
            paint.setTextSize(labelSpacing);
        else {
            labelSpacing = 12;
            paint.setTextSize(12F);
        }
        margin = minSize / 36;
    }

}
