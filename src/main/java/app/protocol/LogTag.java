/*
 * Tags passed as the first argument to Logger error calls, as LoginController does. The last six
 * constants are marked @Deprecated.
 */
package app.protocol;

public enum LogTag {

	nibaogang,
	caoyundeng,
	xuliang,
	zhangbo,
	bruce,
	caolusi,
	beibei,
	baien,
	liujianghui,
	liubo,
	liuxinyao,
	xushenglai,
	tuganglei,
	songwenjun,
	niyongliang,
	yangjun,
	zhangyiming,
	liubiao,
	mafengyang,
	yanlei,
	yangjing,
	gaowei,
	zhengdehai,
	cuijunling,
	denghui,
	songwei,
	liujingyu,
	duanyuanjin,

	@Deprecated
	yaoyao,

	@Deprecated
	lixin,

	@Deprecated
	sunqiang,

	@Deprecated
	tianhao,

	@Deprecated
	liuliandong,

	@Deprecated
	lishanshan

}
