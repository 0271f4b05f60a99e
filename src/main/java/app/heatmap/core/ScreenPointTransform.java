/*
 * Maps GPS fixes inside a four-cornered area, with corners A, B, C, D at list indices 0 to 3, onto
 * a fixed grid for the heat and speed maps. Each point's distances to A and B give, by the law of
 * cosines, the angle at A, and from it the offsets along and across AB. These offsets are scaled
 * by mapWidth and mapHeight over ten times the long and short side. buildHeatPoints and
 * buildSpeedPoints each clear and refill a shared static list and return it, so each call replaces
 * the previous result.
 */
package app.heatmap.core;

import android.util.Log;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.WeightedLatLng;
import com.android.heatfootball.utils.LogDebug;
import com.android.heatfootball.view.ScreenWeightedLatLng;
import com.android.heatfootball.view.SpeedWeightLatLng;

import app.guide.StatValue;

import java.util.LinkedList;

public class ScreenPointTransform {

	/**
	 * The same list object is returned by buildHeatPoints, so a later call or clearPoints empties
	 * what an earlier caller holds.
	 */
	public static LinkedList<ScreenWeightedLatLng> screenPoints = new LinkedList<ScreenWeightedLatLng>();
	public static LinkedList<StatValue> speedPoints = new LinkedList<StatValue>();
	/**
	 * Grid size; because the scale divides this by ten times the long side, a point a full long
	 * side from A lands at mapWidth before clamping.
	 */
	public static float mapWidth = 1298;
	public static float mapHeight = 888;

	/**
	 * Margin beyond the edges, in tenths of a distance unit before scaling; 200 allows 20 units
	 * outside the area.
	 */
	public static int maxRadius = 200;

	/**
	 * Needs at least four corners in order A, B, C, D; returns the larger of the opposite sides AB
	 * and CD.
	 */
	public static float longSide(LinkedList<LatLng> points) {

		float sideLong1 = DistanceUtil.distance(points.get(0),
				points.get(1));
		float sideLong2 = DistanceUtil.distance(points.get(2),
				points.get(3));

		if (sideLong1 > sideLong2)
			return sideLong1;
		else
			return sideLong2;

	}

	/**
	 * Returns the larger of BC and AD, the sides joining the two long sides.
	 */
	public static float shortSide(LinkedList<LatLng> points) {

		float shortSide1 = DistanceUtil.distance(points.get(1),
				points.get(2));
		float shortSide2 = DistanceUtil.distance(points.get(0),
				points.get(3));
		if (shortSide1 > shortSide2)
			return shortSide1;
		else
			return shortSide2;

	}

	/**
	 * Linear search for an entry whose x and y, concatenated as text, equal value; callers build
	 * value the same way. -100 means not found, and callers only test for a non-negative index.
	 */
	public static int indexOfPoint(String value) {
		int index = -100;
		for (int i = 0; i < screenPoints.size(); i++) {
			if (("" + screenPoints.get(i).x + screenPoints.get(i).y)
					.equals(value))
				return i;
		}
		return index;
	}

	/**
	 * Treating ABCD as a rectangle, the angle DAM tells which side of AB the point lies on, and
	 * the angle BAM which side of AD. In each of the four cases the offsets are compared with the
	 * margin alone on an outer side, or with the edge plus margin on an inner side.
	 */
	public static boolean isPointInArea(LinkedList<LatLng> latLngs,
			LatLng pointLatLng) {

		boolean result = false;

		float AB = DistanceUtil.distance(latLngs.get(0), latLngs.get(1));
		float BC = DistanceUtil.distance(latLngs.get(1), latLngs.get(2));
		float CD = DistanceUtil.distance(latLngs.get(2), latLngs.get(3));
		float AD = DistanceUtil.distance(latLngs.get(0), latLngs.get(3));

		// Scales by AB and BC themselves, whereas clampToArea uses the longer of each pair of
		// opposite sides.
		float mWidth = mapWidth / (AB * 10);
		float mHeight = mapHeight / (BC * 10);

		float AM = DistanceUtil.distance(latLngs.get(0), pointLatLng);
		float BM = DistanceUtil.distance(latLngs.get(1), pointLatLng);
		float DM = DistanceUtil.distance(latLngs.get(3), pointLatLng);

		Log.d("LatLngTransformPoint", "sideAB: " + AM + ",sideBC:" + BM);

		// 先验证M点在不在该矩形内
		double acosA = (AM * AM + AB * AB - BM * BM) / (2.0 * AM * AB);
		// Cosine of the angle DAM; above 90 degrees the point lies on the far side of AB from D.
		double acosAD = (AM * AM + AD * AD - DM * DM) / (2.0 * AM * AD);
		Log.d("LatLngTransformPoint", "acosA: " + acosA);
		if (Math.toDegrees(Math.acos(acosAD)) > 90) {
			if (Math.toDegrees(Math.acos(acosA)) > 90) {
				// x，y轴偏移后的坐标
				double tempX = (int) (AM * Math.cos(Math.toRadians(180 - Math
						.toDegrees(Math.acos(acosA)))) * 10)
						* mWidth;
				int tempY = (int) (AM
						* Math.cos(Math.toRadians(Math.toDegrees(Math.acos(acosA)) - 90)) * 10
						* mHeight);
				if (tempX <= maxRadius * mWidth && tempY < maxRadius * mHeight)
					result = true;
				else
					result = false;
			} else {
				// x，y轴偏移后的坐标
				int tempX = (int) (AM * acosA * 10 * mWidth);
				double tempY = (int) (AM * Math.cos(Math.toRadians(90 - Math
						.toDegrees(Math.acos(acosA)))) * 10)
						* mHeight;
				// Here x runs along AB, so it may reach AB plus the margin, while y lies outside
				// AB and may only reach the margin.
				if (tempX < AB * 10 * mWidth + maxRadius * mWidth && tempY <= maxRadius * mHeight)
					result = true;
				else
					result = false;
			}
		} else {
			if (Math.toDegrees(Math.acos(acosA)) > 90) {
				// x，y轴偏移后的坐标
				double tempX = (int) (AM * Math.cos(Math.toRadians(180 - Math
						.toDegrees(Math.acos(acosA)))) * 10)
						* mWidth;
				int tempY = (int) (AM
						* Math.cos(Math.toRadians(Math.toDegrees(Math.acos(acosA)) - 90)) * 10
						* mHeight);
				if (tempX <= maxRadius * mWidth && tempY < BC * 10 * mHeight + maxRadius * mHeight)
					result = true;
				else
					result = false;
			} else {
				// x，y轴偏移后的坐标
				int tempX = (int) (AM * acosA * 10 * mWidth);
				double tempY = (int) (AM * Math.cos(Math.toRadians(90 - Math
						.toDegrees(Math.acos(acosA)))) * 10)
						* mHeight;
				// Both offsets are measured inward from A, so each bound is the full edge plus the
				// margin.
				if (tempX < AB * 10 * mWidth + maxRadius * mWidth && tempY <= BC * 10 * mHeight + maxRadius * mHeight)
					result = true;
				else
					result = false;
			}
		}

		return result;

	}

	/**
	 * 重置定位点的数据信息
	 */
	public static void clearPoints() {
		screenPoints.clear();
	}

	/**
	 * 判断某一点是否在区域内，在则返回换算后的坐标，否则返回null
	 */
	public static double[] clampToArea(LinkedList<LatLng> latLngs,
			WeightedLatLng presetPoint) {
		// Uses the same case split as isPointInArea, but returns grid coordinates, or null when
		// the point is outside the widened area.
		float sideLong = longSide(latLngs);
		float sideShort = shortSide(latLngs);

		float AB = DistanceUtil.distance(latLngs.get(0), latLngs.get(1));
		float BC = DistanceUtil.distance(latLngs.get(1), latLngs.get(2));
		float CD = DistanceUtil.distance(latLngs.get(2), latLngs.get(3));
		float AD = DistanceUtil.distance(latLngs.get(0), latLngs.get(3));

		float mWidth = mapWidth / (sideLong * 10);
		float mHeight = mapHeight / (sideShort * 10);

		float AM = DistanceUtil.distance(latLngs.get(0), presetPoint.latLng);
		float BM = DistanceUtil.distance(latLngs.get(1), presetPoint.latLng);
		float DM = DistanceUtil.distance(latLngs.get(3), presetPoint.latLng);

		Log.d("LatLngTransformPoint", "sideAB: " + AM + ",sideBC:" + BM);

		// 由余弦定理：aa=bb+cc-2abcosA --------cosA=(bb+cc-aa)/2bc
		double acosA = (AM * AM + AB * AB - BM * BM) / (2.0 * AM * AB);
		double acosAD = (AM * AM + AD * AD - DM * DM) / (2.0 * AM * AD);

		double tempX;
		double tempY;

		Log.d("LatLngTransformPoint", "acosA: " + acosA);
		if (Math.toDegrees(Math.acos(acosAD)) > 90) {
			if (Math.toDegrees(Math.acos(acosA)) > 90) {
				// x，y轴偏移后的坐标
				tempX = (int) (AM * Math.cos(Math.toRadians(180 - Math
						.toDegrees(Math.acos(acosA)))) * 10)
						* mWidth;
				tempY = (int) (AM
						* Math.cos(Math.toRadians(Math.toDegrees(Math.acos(acosA)) - 90)) * 10
						* mHeight);
				// Before A on both axes the offsets are returned as magnitudes, mirroring the
				// point inside the corner.
				if (tempX <= maxRadius * mWidth && tempY < maxRadius * mHeight)// 在区域内
				{
					return new double[] { tempX, tempY };
				}
			} else {
				// x，y轴偏移后的坐标
				tempX = (int) (AM * acosA * 10 * mWidth);
				tempY = (int) (AM * Math.cos(Math.toRadians(90 - Math
						.toDegrees(Math.acos(acosA)))) * 10)
						* mHeight;
				if (tempX < AB * 10 * mWidth + maxRadius * mWidth && tempY <= maxRadius * mHeight)// 在区域内
				{
					// A point in the margin past the end of AB is pulled back by one margin.
					// Example: AB is the long side at 100, so mWidth is 1.298 and the margin is
					// 259.6; a point 105 along gives tempX 1362, which lies between 1298 and
					// 1557.6, so about 1102.4 is returned.
					if (tempX < AB * 10 * mWidth)
						return new double[] { tempX, tempY };
					else
						return new double[] { tempX - maxRadius * mWidth,
								tempY };
				}
			}
		} else {
			if (Math.toDegrees(Math.acos(acosA)) > 90) {
				// x，y轴偏移后的坐标
				tempX = (int) (AM * Math.cos(Math.toRadians(180 - Math
						.toDegrees(Math.acos(acosA)))) * 10)
						* mWidth;
				tempY = (int) (AM
						* Math.cos(Math.toRadians(Math.toDegrees(Math.acos(acosA)) - 90)) * 10
						* mHeight);
				if (tempX <= maxRadius * mWidth && tempY < BC * 10 * mHeight + maxRadius * mHeight)// 在区域内
				{
					if (tempY < BC * 10 * mHeight)
						return new double[] { tempX, tempY };
					else
						return new double[] { tempX, tempY - maxRadius
								* mHeight };
				}
			} else {
				// x，y轴偏移后的坐标
				tempX = (int) (AM * acosA * 10 * mWidth);
				tempY = (int) (AM * Math.cos(Math.toRadians(90 - Math
						.toDegrees(Math.acos(acosA)))) * 10)
						* mHeight;
				if (tempX < AB * 10 * mWidth + maxRadius * mWidth
						&& tempY <= BC * 10 * mHeight + maxRadius * mHeight)// 在区域内
				{
					// Past either far edge, that coordinate is pulled back by one margin, as
					// above.
					if (tempY > BC * 10 * mHeight)
						tempY = tempY - maxRadius * mHeight;
					if (tempX > AB * 10 * mWidth)
						tempX = tempX - maxRadius * mWidth;
					return new double[] { tempX, tempY };
				}
			}
		}

		// Reached when the chosen case's bounds fail.
		return null;

	}

	/**
	 * 重新组织定位点数据信息
	 */
	public static LinkedList<ScreenWeightedLatLng> buildHeatPoints(
			LinkedList<WeightedLatLng> left, LinkedList<WeightedLatLng> right,
			LinkedList<WeightedLatLng> top, LinkedList<WeightedLatLng> bottom,
			LinkedList<LatLng> latLngs) {

		// Left and right points are converted inline, right ones mirrored through the grid, while
		// top and bottom go through clampToArea, bottom mirrored too. Each coordinate is clamped
		// to x 100 to 1200 and y 90 to 798. A point landing on an existing x and y adds its
		// intensity to that entry.
		LogDebug.logDebug("LatLngTransformPoint", "latitude: " + latLngs.get(0).latitude
				+ ",longitude:" + latLngs.get(0).longitude);
		LogDebug.logDebug("LatLngTransformPoint", "latitude: " + latLngs.get(1).latitude
				+ ",longitude:" + latLngs.get(1).longitude);

		float sideLong = longSide(latLngs);
		float sideShort = shortSide(latLngs);

		LogDebug.logDebug("LatLngTransformPoint", "longSide: " + sideLong + ",shortSide:" + sideShort);

		screenPoints.clear();
		// Grid units per tenth of a distance unit on each axis.
		float mWidth = mapWidth / (sideLong * 10);
		float mHeight = mapHeight / (sideShort * 10);
		// 左侧点
		int tempX;
		int tempY;
		for (WeightedLatLng wl : left) {
			LogDebug.logDebug("LatLngTransformPoint", "latitude: " + wl.latLng.latitude
					+ ",longitude:" + wl.latLng.longitude);
			// 原点左侧点
			// 网审地图定位点是按照比例尺进行转换后的点所占的面积等于实际点所占的面积
			// 按照余弦公式计算实际点对应的地图上附点位置
			float sideAB = DistanceUtil.distance(latLngs.get(0), wl.latLng);
			float sideBC = DistanceUtil.distance(latLngs.get(1), wl.latLng);
			LogDebug.logDebug("LatLngTransformPoint", "sideAB: " + sideAB + ",sideBC:" + sideBC);
			// 由余弦定理：aa=bb+cc-2abcosA --------cosA=(bb+cc-aa)/2bc
			double acosA = ((sideAB * sideAB) + (sideLong * sideLong) - (sideBC * sideBC)) / (2.0 * sideAB * sideLong);
			LogDebug.logDebug("LatLngTransformPoint", "acosA: " + acosA);
			// X=Acosθ Y=Asinθ
			tempX = (int) (mWidth * (sideAB * acosA * 10)); // 转换后的地图坐标位置
			tempY = (int) (mHeight * (sideAB * Math.cos(Math.toRadians(90
					- Math.toDegrees(Math.acos(acosA)))) * 10));// y转换后的地图坐标位置
			// Points beyond the range collect on the border instead of leaving the grid.
			if (tempX < 100)// 若x坐标小于100则设置为100
				tempX = 100;
			else if (tempX > 1200)
				tempX = 1200;// 若x坐标大于1200则设置为1200
			if (tempY < 90)// 若y坐标小于90则设置为90
				tempY = 90;
			else if (tempY > 798)
				tempY = 798;// 若y坐标大于798则设置为798

			LogDebug.logDebug("LatLngTransformPoint", "y: " + tempY + ",x:" + tempX);
			// Repeated fixes on one grid cell raise that cell's intensity instead of adding
			// entries.
			int index = indexOfPoint("" + tempX + tempY);
			if (index >= 0) {
				screenPoints.set(index, new ScreenWeightedLatLng(
						screenPoints.get(index).x, screenPoints.get(index).y,
						screenPoints.get(index).intensity + wl.intensity));
			} else {
				ScreenWeightedLatLng screenPoint = new ScreenWeightedLatLng(
						tempX, tempY, wl.intensity);
				screenPoints.add(screenPoint);
			}
		}
		for (WeightedLatLng wl : right) {
			Log.d("LatLngTransformPoint", "latitude: " + wl.latLng.latitude
					+ ",longitude:" + wl.latLng.longitude);
			// 原点右侧点
			// 网审地图定位点是按照比例尺进行转换后的点所占的面积等于实际点所占的面积
			// 按照余弦公式计算实际点对应的地图上附点位置
			float sideAB = DistanceUtil.distance(latLngs.get(0), wl.latLng);
			float sideBC = DistanceUtil.distance(latLngs.get(1), wl.latLng);
			Log.d("LatLngTransformPoint", "sideAB: " + sideAB + ",sideBC:" + sideBC);
			// 由余弦定理：aa=bb+cc-2abcosA --------cosA=(bb+cc-aa)/2bc
			double acosA = ((sideAB * sideAB) + (sideLong * sideLong) - (sideBC * sideBC)) / (2.0 * sideAB * sideLong);
			Log.d("LatLngTransformPoint", "acosA: " + acosA);
			// X=Acosθ Y=Asinθ
			double rightX = mapWidth - (int) (mWidth * (sideAB * acosA * 10)); // 转换后的地图坐标位置
			// y is truncated before scaling here, so the example gives 888 - 433 × 1.306,
			// truncated to 322.
			double rightY = mapHeight - (int) (sideAB * Math.cos(Math.toRadians(90
					- Math.toDegrees(Math.acos(acosA)))) * 10)
					* mHeight;// y转换后的地图坐标位置
			if ((int) rightX < 100)// 若x坐标小于100则设置为100
				rightX = 100;
			else if ((int) rightX > 1200)
				rightX = 1200;// 若x坐标大于1200则设置为1200
			if ((int) rightY < 90)// 若y坐标小于90则设置为90
				rightY = 90;
			else if ((int) rightY > 798)
				rightY = 798;// 若y坐标大于798则设置为798

			Log.d("LatLngTransformPoint", "y: " + rightY + ",x:" + rightX);
			tempX = (int) rightX;
			tempY = (int) rightY;
			int index = indexOfPoint("" + tempX + tempY);
			if (index >= 0) {
				screenPoints.set(index, new ScreenWeightedLatLng(
						screenPoints.get(index).x, screenPoints.get(index).y,
						screenPoints.get(index).intensity + wl.intensity));
			} else {
				ScreenWeightedLatLng screenPoint = new ScreenWeightedLatLng(
						tempX, tempY, wl.intensity);
				screenPoints.add(screenPoint);
			}

		}
		for (WeightedLatLng wl : top) {

			// 原点上方点
			double[] tempPoint = clampToArea(latLngs, wl);
			// Points rejected by clampToArea never reach the list.
			if (tempPoint == null) {// 原始值不在区域内
				continue;
			} else
			// 对坐标值进行其他转换
			{
				// Magnitudes are taken, so a negative offset maps to the same distance on the
				// positive side.
				tempX = (int) Math.abs(tempPoint[0]);
				tempY = (int) Math.abs(tempPoint[1]);
			}

			if (tempX < 100)// 若x坐标小于100则设置为100
				tempX = 100;
			else if (tempX > 1200)
				tempX = 1200;// 若x坐标大于1200则设置为1200
			if (tempY < 90)// 若y坐标小于90则设置为90
				tempY = 90;
			else if (tempY > 798)
				tempY = 798;// 若y坐标大于798则设置为798
			int index = indexOfPoint("" + tempX + tempY);
			if (index >= 0) {
				screenPoints.set(index, new ScreenWeightedLatLng(
						screenPoints.get(index).x, screenPoints.get(index).y,
						screenPoints.get(index).intensity + wl.intensity));
			} else {
				ScreenWeightedLatLng screenPoint = new ScreenWeightedLatLng(
						tempX, tempY, 1);
				screenPoints.add(screenPoint);
			}
		}
		for (WeightedLatLng wl : bottom) {

			// 原点下方点
			double[] tempPoint = clampToArea(latLngs, wl);
			if (tempPoint == null) {// 原始值不在区域内
				continue;
			} else
			// 对坐标值进行其他转换
			{
				// Bottom points are mirrored through the grid, like the right group.
				tempX = (int) (mapWidth - tempPoint[0]);
				tempY = (int) (mapHeight - tempPoint[1]);
			}

			if (tempX < 100)// 若x坐标小于100则设置为100
				tempX = 100;
			else if (tempX > 1200)
				tempX = 1200;// 若x坐标大于1200则设置为1200
			if (tempY < 90)// 若y坐标小于90则设置为90
				tempY = 90;
			else if (tempY > 798)
				tempY = 798;// 若y坐标大于798则设置为798

			int index = indexOfPoint("" + tempX + tempY);
			if (index >= 0) {
				screenPoints.set(index, new ScreenWeightedLatLng(
						screenPoints.get(index).x, screenPoints.get(index).y,
						screenPoints.get(index).intensity + wl.intensity));
			} else {
				ScreenWeightedLatLng screenPoint = new ScreenWeightedLatLng(
						tempX, tempY, 1);
				screenPoints.add(screenPoint);
			}
		}

		// The shared static list itself is returned, not a copy.
		return screenPoints;

	}


	/**
	 * Applies the left-side transform from buildHeatPoints to each speed sample, adding one
	 * StatValue per sample with weight 1 and its speed. Samples on the same cell are not merged.
	 */
	public static LinkedList<StatValue> buildSpeedPoints(
			LinkedList<SpeedWeightLatLng> left, LinkedList<LatLng> latLngs) {


		LogDebug.logDebug("LatLngTransformPoint", "latitude: " + latLngs.get(0).latitude
				+ ",longitude:" + latLngs.get(0).longitude);
		LogDebug.logDebug("LatLngTransformPoint", "latitude: " + latLngs.get(1).latitude
				+ ",longitude:" + latLngs.get(1).longitude);

		float sideLong = longSide(latLngs);
		float sideShort = shortSide(latLngs);

		LogDebug.logDebug("LatLngTransformPoint", "longSide: " + sideLong + ",shortSide:" + sideShort);

		speedPoints.clear();
		float mWidth = mapWidth / (sideLong * 10);
		float mHeight = mapHeight / (sideShort * 10);
		// 左侧点
		int tempX;
		int tempY;
		for (SpeedWeightLatLng wl : left) {
			LogDebug.logDebug("LatLngTransformPoint", "latitude: " + wl.latLng.latitude
					+ ",longitude:" + wl.latLng.longitude);
			// 原点左侧点
			// 网审地图定位点是按照比例尺进行转换后的点所占的面积等于实际点所占的面积
			// 按照余弦公式计算实际点对应的地图上附点位置
			float sideAB = DistanceUtil.distance(latLngs.get(0), wl.latLng);
			float sideBC = DistanceUtil.distance(latLngs.get(1), wl.latLng);
			LogDebug.logDebug("LatLngTransformPoint", "sideAB: " + sideAB + ",sideBC:" + sideBC);
			// 由余弦定理：aa=bb+cc-2abcosA --------cosA=(bb+cc-aa)/2bc
			double acosA = ((sideAB * sideAB) + (sideLong * sideLong) - (sideBC * sideBC)) / (2.0 * sideAB * sideLong);
			LogDebug.logDebug("LatLngTransformPoint", "acosA: " + acosA);
			// X=Acosθ Y=Asinθ
			tempX = (int) (mWidth * (sideAB * acosA * 10)); // 转换后的地图坐标位置
			tempY = (int) (mHeight * (sideAB * Math.cos(Math.toRadians(90
					- Math.toDegrees(Math.acos(acosA)))) * 10));// y转换后的地图坐标位置
			if (tempX < 100)// 若x坐标小于100则设置为100
				tempX = 100;
			else if (tempX > 1200)
				tempX = 1200;// 若x坐标大于1200则设置为1200
			if (tempY < 90)// 若y坐标小于90则设置为90
				tempY = 90;
			else if (tempY > 798)
				tempY = 798;// 若y坐标大于798则设置为798

			LogDebug.logDebug("LatLngTransformPoint", "y: " + tempY + ",x:" + tempX);
			StatValue cur=new StatValue(tempX,tempY,1,wl.speed);
			speedPoints.add(cur);
		}

		return speedPoints;

	}
}
