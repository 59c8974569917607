/*
 * Turns a polyline into a smooth curve made of sampled points. createCurve first walks the input
 * by distance: it keeps a node each time the path since the last node reaches the spacing, and
 * puts a midpoint control before each node. createControlPoint regroups those points into
 * node-control-node triples. bezier2Points samples each triple as a quadratic Bézier, and the
 * one-argument createCurve then extends the tail. initPoints is a separate pass that drops middle
 * points lying on an almost straight line.
 */
package com.vivo.newfeaturedemo.v9.widget;

import android.graphics.PointF;
import android.util.Log;

import java.util.ArrayList;

public class SmoothCurve {
	private static final String TAG = "SmoothCurve";
	private static                float STEP = 0.2f;  //画出平滑曲线选取的点间隔
	private static final int MIN_SCALE = 2; //总距离较短时添加控制点的线性间距
	private static final int MAX_SCALE = 5; //总距离较长时添加控制点的线性间距
	private static final int LIMIT_DISTANCE = 100;  //点集总距离小于这个值时采用MIN_SCALE
	/**
	 * 变变成曲线基础函数,返回平滑曲线所有的点，并对曲线末端进行拉长
	 * @return ArrayList<PointF> 变成曲线后的Points
	 * @param initPoints 已知点的集合
	 */
	public static ArrayList<PointF> createCurve(ArrayList<PointF> initPoints){
		ArrayList<PointF> points = new ArrayList<PointF>();
		if(initPoints == null){
			Log.d(TAG,"init Points is null");
			return null;
		}

		// Lists of 0 or 1 points come back as the same list, not a copy.
		if(initPoints.size()<2){  //只有一个点，直接提出
			return initPoints;
		}
		// Two points become first, first, last. The control equals the start, so the sampled curve
		// is the straight segment between them.
		if(initPoints.size()==2){
			points.add(initPoints.get(0));
			points.add(initPoints.get(0));
			points.add(initPoints.get(initPoints.size()-1));
		}else{
			//给予的所有点大于2个，进行处理
			ArrayList<PointF> disPoints= createControlPointOfDis(initPoints);   //返回距离样条
			// Example: (0,0),(3,0),(4,0) yields p0,p0,(1.5,0),(3,0),(4,0),(4,0) from
			// createControlPointOfDis. This call reduces that to (0,0),(1.5,0),(4,0), which is one
			// Bézier segment.
			points= createControlPoint(disPoints);
		}


		ArrayList<PointF> recommendedPoints=bezier2Points(points,STEP);  //转为贝塞尔曲线

		return addPointsToLinesFinish(recommendedPoints);
	}

	/**
	 * 变变成曲线基础函数,返回平滑曲线所有的点，不对曲线末端进行拉长
	 * @return ArrayList<PointF> 变成曲线后的Points
	 * @param initPoints 已知点的集合
	 * @param needAddPoints 未使用
	 */
	public static ArrayList<PointF> createCurve(ArrayList<PointF> initPoints ,boolean needAddPoints){
		ArrayList<PointF> points = new ArrayList<PointF>();
		if(initPoints == null){
			Log.d(TAG,"init Points is null");
			return null;
		}

		if(initPoints.size()<2){  //只有一个点，直接提出
			return initPoints;
		}
		if(initPoints.size()==2){
			points.add(initPoints.get(0));
			points.add(initPoints.get(0));
			points.add(initPoints.get(initPoints.size()-1));
		}else{

			//给予的所有点大于2个，进行处理
			ArrayList<PointF> disPoints= createControlPointOfDis(initPoints);   //返回距离样条
			points= createControlPoint(disPoints);

		}


		ArrayList<PointF> recommendedPoints=bezier2Points(points,STEP);  //转为贝塞尔曲线

		return recommendedPoints;
	}


	/**
	 * 创建距离样条曲线
	 * @param  originPoint 已知点的集合
	 * @return ArrayList<PointF> 返回距离样条曲线上的点
	 */
	private static ArrayList<PointF> createControlPointOfDis(ArrayList<PointF> originPoint){
		if(originPoint == null){
			Log.d(TAG,"createControlPointOfDis: Points is null");
			return null;
		}
		//创建控制点集合
		ArrayList<PointF> controlPoints=new ArrayList<PointF>();
		//构造距离样条曲线过点数量
		float totalDistance =
				SmoothCurve.getTotalDistance(originPoint); //得到点集总距离,该属性用于控制点的添加数量

		int scale;  //总距离小于预定值时,添加的点最大间隔采用MIN_SCALE
		if(totalDistance<LIMIT_DISTANCE){
			scale=MIN_SCALE;
		}else{

			scale=MAX_SCALE;
		}

		int count=originPoint.size();  //获取原点的总量
		float cur_x=0;
		float cur_y=0;
		float distance=0;
		float subDis=0;
		for (int i = 0; i < count; i++) {
			// The first point is added twice, so the list opens with a node followed by its own
			// control.
			if(i==0){   //第一个添加的点过滤下判断
				controlPoints.add(originPoint.get(i));
				controlPoints.add(originPoint.get(i));
				cur_x=originPoint.get(i).x;
				cur_y=originPoint.get(i).y;
			}else{
				//非首点之后
				subDis=SmoothCurve.getTwoPointsDistance(originPoint.get(i-1),originPoint.get(i));
				distance+=subDis;
				// The distance counts the path travelled since the last kept node. Once it reaches
				// scale, the current point becomes a node, preceded by the midpoint between it and
				// the previous node, and the count restarts. Points in between are dropped.
				if(distance>=scale){//添加控制点的线段长度达到了规定长度
					float cx=(originPoint.get(i).x+cur_x)/2;  //控制点x
					float cy=(originPoint.get(i).y+cur_y)/2;	//控制点y计算
					controlPoints.add(new PointF(cx,cy));  //添加控制点
					controlPoints.add(originPoint.get(i));  //添加节点
					cur_x=originPoint.get(i).x;
					cur_y=originPoint.get(i).y;
					distance=0;
				}else{  //添加的线段距离小于间隔
					//最后一个点距离不足间隔时，直接添加该点给予保留
					if(i==(count-1)&&distance<scale){
						controlPoints.add(originPoint.get(i));
					}

				}
			}//end else
		}
		//对最后一个添加点进行处理，直接画一条直线
		controlPoints.add(originPoint.get(count-1));


		// For two or more inputs, the list ends with the last input point twice.
		return controlPoints;
	}

	/**
	 * 根据根据距离样条的点集返回点过点的距离样条曲线点集
	 * @param controlPoints 已知点的集合
	 * @return ArrayList<PointF> 返回距离样条曲线上的点
	 */
	private static ArrayList<PointF> createControlPoint(ArrayList<PointF> controlPoints){
		if(controlPoints ==null || controlPoints.size()<=1){
			Log.d(TAG,"createControlPoint: Points is null");
			return null;
		}

		// With 4 or fewer entries the walk below would keep only the last point, so they are drawn
		// as they are: a straight segment, as for two points.
		if(controlPoints.size()<=4){
			return controlPoints;
		}

		ArrayList<PointF> curveControlPoints = new ArrayList<PointF>();

		float cur_x=0;
		float cur_y=0;
		// Walks the even indices, which hold nodes, while skipping the first and last two entries.
		for (int i = 2; i < controlPoints.size()-2; i=i+2) {
			// The first pass copies entry 1 and entry 2. Later passes insert a new midpoint
			// between consecutive even entries, so the odd-index midpoints built earlier are not
			// used.
			if(i==2){
				curveControlPoints.add(controlPoints.get(i-1));
				curveControlPoints.add(controlPoints.get(i));
				cur_x=controlPoints.get(i).x;
				cur_y=controlPoints.get(i).y;
			}else{
				float cx=(controlPoints.get(i).x+cur_x)/2;
				float cy=(controlPoints.get(i).y+cur_y)/2;
				curveControlPoints.add(new PointF(cx,cy));

				curveControlPoints.add(controlPoints.get(i));
				cur_x=controlPoints.get(i).x;
				cur_y=controlPoints.get(i).y;
			}
		}
		curveControlPoints.add(controlPoints.get(controlPoints.size()-1));
		return curveControlPoints;
	}





	/**
	 * 二阶bezier曲线，返回二阶bezier曲线上的点
	 * @param controlPoints 基础已知点的集合
	 * @return ArrayList<PointF> 返回bezier上的点
	 */
	private static ArrayList<PointF> bezier2Points(ArrayList<PointF> controlPoints,float step){
		if(controlPoints ==null ){
			Log.d(TAG,"bezier2 Points is null");
			return null;
		}

		ArrayList<PointF> curvePoints = new ArrayList<PointF>();

		float t = 0;
		PointF[] controlP = new PointF[3];
		float x, y;
		// Each segment takes entries k, k+1 and k+2 as start, control and end, so consecutive
		// segments share their end node.
		for (int k = 0; k < controlPoints.size() - 2; k = k + 2) {

			controlP[0] = controlPoints.get(k);
			controlP[1] = controlPoints.get(k + 1);
			controlP[2] = controlPoints.get(k + 2);
			// t counts down from 1 by step while it stays non-negative. t=1 yields controlP[0],
			// and as t nears 0 the point nears controlP[2], so each segment is sampled from start
			// to end.
			for (t = 1; t >= 0; t -= step) {
				x = bezier2funcX(t, controlP);
				y = bezier2funcY(t, controlP);
				curvePoints.add(new PointF(x, y));
			}
		}

		return curvePoints;
	}

	/**
	 * 二阶bezier曲线的函数y部分
	 * @param uu 当前的t
	 * @param controlP 控制点的集合
	 * @return bezier
	 */
	private static float bezier2funcY(float uu, PointF[] controlP) {

		// This is a quadratic Bézier with weight t² on the start, 2t(1-t) on the control and
		// (1-t)² on the end. For example, t=0.5 with y values 0, 10, 0 gives 0 + 5 + 0 = 5.
		float part0 = controlP[0].y * uu * uu;
		float part1 = controlP[1].y * 2 * uu * (1 - uu);
		float part2 = controlP[2].y * (1 - uu) * (1 - uu);
		return part0 + part1 + part2;
	}

	/**
	 * 二阶bezier曲线的函数x部分
	 * @param uu 当前的t
	 * @param controlP 控制点的集合
	 * @return bezier
	 */
	private static float bezier2funcX(float uu, PointF[] controlP) {

		float part0 = controlP[0].x * uu * uu;
		float part1 = controlP[1].x * 2 * uu * (1 - uu);
		float part2 = controlP[2].x * (1 - uu) * (1 - uu);
		return part0 + part1 + part2;
	}



	/**
	 * 获取总的线性图中的距离（按顺序）
	 * @param  points  已知点的集合
	 * @return 返回距离
	 */
	public static float getTotalDistance (ArrayList<PointF> points) {
		float distance =0f;
		// Sum of consecutive segment lengths. Empty or single-point lists give 0.
		for (int i = 0; i < points.size()-1; i++) {
			distance=distance+SmoothCurve.getTwoPointsDistance(points.get(i),points.get(i+1));
		}
		return distance;
	}

	/**
	 * 获取两个点间的线性距离
	 * @param  p1 当前点
	 * @param  p2 点
	 * @return 返回距离
	 */
	public static float getTwoPointsDistance(PointF p1,PointF p2){
		float distance=(float) Math.sqrt((p2.x-p1.x)*(p2.x-p1.x)+(p2.y-p1.y)*(p2.y-p1.y));
		return distance;
	}



	/**
	 * Keeps both end points and each middle point where the path turns. Lists with fewer than 2
	 * points give null.
	 */
	public static ArrayList<PointF> initPoints(ArrayList<PointF> originPoint){
		float angle;
		if(originPoint==null || originPoint.size()<=1){
			return null;
		}else{
			Log.i(TAG,"The size of Points is "+originPoint.size());
			ArrayList<PointF> initPoints=new ArrayList<PointF>();

			for (int i = 0; i < originPoint.size(); i++) {
				if(i<=0||i>=originPoint.size()-1){
					angle=-2.0f;  //首尾点不计算夹角，直接保留
				}else{
					angle= getAngle (originPoint.get(i-1),originPoint.get(i),originPoint.get(i+1));
				}
				// angle holds the cosine at the middle point, and -2 marks the ends, a value no
				// cosine takes. A cosine of -0.984 or less means a nearly straight path, so that
				// point is dropped. A repeated point makes the cosine 0/0; NaN fails both tests,
				// so that point is kept.
				if((angle<=-0.984 ||angle>=1) &&(angle !=-2.0f)){

				}else{
					initPoints.add(originPoint.get(i));
				}
			}
			return 	initPoints;
		}
	}

	/**
	 * 根据三点求俩条直线的夹角
	 * @return 角度
	 */
	private static float getAngle (PointF p1,PointF p2,PointF p3){
		// Dot product of p2→p1 and p2→p3, divided by the product of their lengths: the cosine of
		// the angle at p2.
		float p12p = (p1.x-p2.x)*(p3.x-p2.x);
		float p12b = (p1.y-p2.y)*(p3.y-p2.y);
		float ab = getTwoPointsDistance(p1,p2);
		float bc = getTwoPointsDistance(p2,p3);

		return 	(p12p+p12b)/(ab*bc);
	}


	private static ArrayList<PointF> addPointsToLinesFinish(ArrayList<PointF> originPoint){
		if(originPoint==null){
			return null;
		}

		if(originPoint.size()<2){
			return 	originPoint;
		}

		// Long lists get a new end point by reflecting an earlier sample through the last one.
		// With 31 samples, index is (int)(30*0.96)=28, and the new point is last + (last − sample
		// 28). Short lists just repeat the last point. Either way, the list passed in is modified
		// and returned.
		if(originPoint.size()>10){

			PointF pc=originPoint.get(originPoint.size()-1);

			int index=(int)((originPoint.size()-1)*0.96f);
			PointF ps=originPoint.get(index);

			PointF pe=new PointF(pc.x*2-ps.x,pc.y*2-ps.y);
			originPoint.add(pe);
			return originPoint;
		}else{
			PointF pe=originPoint.get(originPoint.size()-1);
			originPoint.add(pe);
			return originPoint;
		}
	}

}
