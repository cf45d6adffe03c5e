/*
 * Runs a shadow-matching puzzle game. Three random rows of the chosen drawable table appear as
 * targets in three top slots, and the player drags each row's piece, in a shuffled order, onto the
 * slot holding its match. onCreate picks the table from the "type" intent extra, then runs
 * resetGame, initGame and startGame in that order. startGame's fade hands off through the shared
 * animationListener, which counts fade ends in animationTimes to reveal the other two slots and
 * then the first piece. Each drag move is tested in dragListener, and a hit calls onSuccess, which
 * fills the slot, advances order and the saved star count, and starts the star effect; its
 * completion either shows the next piece or, after the last one, starts the full-display effect
 * whose end may open the rate dialog before endGame begins a new round. Counters and flags are
 * kept in one SharedPreferences file.
 */
package com.valmetor.peiqi.yizhi.baobaopintu;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.valmetor.peiqi.yizhi.baobaopintu.bomb.Bombwork;
import com.valmetor.peiqi.yizhi.baobaopintu.bomb.BombworkView;
import com.valmetor.peiqi.yizhi.baobaopintu.util.FireworkView;
import com.valmetor.princess.cake.ad.AdManager;
import com.calvovik.ertongpintu.R;

import java.lang.reflect.Method;
import java.util.Random;

/**
 * Implements both effect-view listener interfaces; onCreate registers this activity with the two
 * effect views, and their callbacks below move the round forward after each match and after the
 * last one.
 */
public class PuzzleActivity extends AppCompatActivity implements FireworkView.FireworkViewListener, BombworkView.BombworkViewListener {


    /**
     * Each row is one puzzle item of drawable ids. Column 0 is set into the slot once the item is
     * matched, column 1 is shown in the slot as the target, and column 2 is the image on the
     * draggable piece. Every lookup indexes by position only, so all three tables must keep this
     * column order. Selected when the "type" extra is 0 or missing.
     */
    private int animals[][] = {
            {R.drawable.animal_001, R.drawable.shadow_001, R.drawable.animal_esh001},
            {R.drawable.animal_002, R.drawable.shadow_002, R.drawable.animal_esh002},
            {R.drawable.animal_003, R.drawable.shadow_003, R.drawable.animal_esh003},
            {R.drawable.animal_004, R.drawable.shadow_004, R.drawable.animal_esh004},
            {R.drawable.animal_005, R.drawable.shadow_005, R.drawable.animal_esh005},
            {R.drawable.animal_006, R.drawable.shadow_006, R.drawable.animal_esh006},
            {R.drawable.animal_007, R.drawable.shadow_007, R.drawable.animal_esh007},
            {R.drawable.animal_008, R.drawable.shadow_008, R.drawable.animal_esh008},
            {R.drawable.animal_009, R.drawable.shadow_009, R.drawable.animal_esh009},
            {R.drawable.animal_010, R.drawable.shadow_010, R.drawable.animal_esh010},
            {R.drawable.animal_011, R.drawable.shadow_011, R.drawable.animal_esh011},
            {R.drawable.animal_012, R.drawable.shadow_012, R.drawable.animal_esh012},
            {R.drawable.animal_013, R.drawable.shadow_013, R.drawable.animal_esh013},
            {R.drawable.animal_014, R.drawable.shadow_014, R.drawable.animal_esh014},
            {R.drawable.animal_015, R.drawable.shadow_015, R.drawable.animal_esh015},
            {R.drawable.animal_016, R.drawable.shadow_016, R.drawable.animal_esh016},
            {R.drawable.animal_017, R.drawable.shadow_017, R.drawable.animal_esh017},
            {R.drawable.animal_018, R.drawable.shadow_018, R.drawable.animal_esh018},
            {R.drawable.animal_019, R.drawable.shadow_019, R.drawable.animal_esh019},
            {R.drawable.animal_020, R.drawable.shadow_020, R.drawable.animal_esh020},
            {R.drawable.animal_021, R.drawable.shadow_021, R.drawable.animal_esh021},
            {R.drawable.animal_022, R.drawable.shadow_022, R.drawable.animal_esh022},
            {R.drawable.animal_023, R.drawable.shadow_023, R.drawable.animal_esh023},
            {R.drawable.animal_024, R.drawable.shadow_024, R.drawable.animal_esh024},
            {R.drawable.animal_025, R.drawable.shadow_025, R.drawable.animal_esh025},
            {R.drawable.animal_026, R.drawable.shadow_026, R.drawable.animal_esh026},
            {R.drawable.animal_027, R.drawable.shadow_027, R.drawable.animal_esh027},
            {R.drawable.animal_028, R.drawable.shadow_028, R.drawable.animal_esh028},
            {R.drawable.animal_029, R.drawable.shadow_029, R.drawable.animal_esh029},
            {R.drawable.animal_030, R.drawable.shadow_030, R.drawable.animal_esh030},
            {R.drawable.animal_031, R.drawable.shadow_031, R.drawable.animal_esh031},
            {R.drawable.animal_032, R.drawable.shadow_032, R.drawable.animal_esh032},
            {R.drawable.animal_033, R.drawable.shadow_033, R.drawable.animal_esh033},
            {R.drawable.animal_034, R.drawable.shadow_034, R.drawable.animal_esh034},
            {R.drawable.animal_035, R.drawable.shadow_035, R.drawable.animal_esh035},
            {R.drawable.animal_036, R.drawable.shadow_036, R.drawable.animal_esh036},
            {R.drawable.animal_037, R.drawable.shadow_037, R.drawable.animal_esh037},
            {R.drawable.animal_038, R.drawable.shadow_038, R.drawable.animal_esh038},
            {R.drawable.animal_039, R.drawable.shadow_039, R.drawable.animal_esh039},
            {R.drawable.animal_040, R.drawable.shadow_040, R.drawable.animal_esh040},
            {R.drawable.animal_041, R.drawable.shadow_041, R.drawable.animal_esh041},
            {R.drawable.animal_042, R.drawable.shadow_042, R.drawable.animal_esh042},
            {R.drawable.animal_043, R.drawable.shadow_043, R.drawable.animal_esh043},
            {R.drawable.animal_044, R.drawable.shadow_044, R.drawable.animal_esh044},
            {R.drawable.animal_045, R.drawable.shadow_045, R.drawable.animal_esh045},
            {R.drawable.animal_046, R.drawable.shadow_046, R.drawable.animal_esh046},
            {R.drawable.animal_047, R.drawable.shadow_047, R.drawable.animal_esh047},
            {R.drawable.animal_048, R.drawable.shadow_048, R.drawable.animal_esh048},
            {R.drawable.animal_049, R.drawable.shadow_049, R.drawable.animal_esh049},
            {R.drawable.animal_050, R.drawable.shadow_050, R.drawable.animal_esh050},
            {R.drawable.animal_051, R.drawable.shadow_051, R.drawable.animal_esh051},
            {R.drawable.animal_052, R.drawable.shadow_052, R.drawable.animal_esh052},
            {R.drawable.animal_053, R.drawable.shadow_053, R.drawable.animal_esh053},
            {R.drawable.animal_054, R.drawable.shadow_054, R.drawable.animal_esh054},
            {R.drawable.animal_055, R.drawable.shadow_055, R.drawable.animal_esh055},
            {R.drawable.animal_056, R.drawable.shadow_056, R.drawable.animal_esh056},
            {R.drawable.animal_057, R.drawable.shadow_057, R.drawable.animal_esh057},
            {R.drawable.animal_058, R.drawable.shadow_058, R.drawable.animal_esh058},
            {R.drawable.animal_059, R.drawable.shadow_059, R.drawable.animal_esh059},
            {R.drawable.animal_060, R.drawable.shadow_060, R.drawable.animal_esh060},
            {R.drawable.animal_061, R.drawable.shadow_061, R.drawable.animal_esh061},
            {R.drawable.animal_062, R.drawable.shadow_062, R.drawable.animal_esh062},
            {R.drawable.animal_063, R.drawable.shadow_063, R.drawable.animal_esh063},
            {R.drawable.animal_064, R.drawable.shadow_064, R.drawable.animal_esh064},
            {R.drawable.animal_065, R.drawable.shadow_065, R.drawable.animal_esh065},
            {R.drawable.animal_066, R.drawable.shadow_066, R.drawable.animal_esh066},
            {R.drawable.animal_067, R.drawable.shadow_067, R.drawable.animal_esh067},
            {R.drawable.animal_068, R.drawable.shadow_068, R.drawable.animal_esh068},
            {R.drawable.animal_069, R.drawable.shadow_069, R.drawable.animal_esh069},
            {R.drawable.animal_070, R.drawable.shadow_070, R.drawable.animal_esh070},
            {R.drawable.animal_071, R.drawable.shadow_071, R.drawable.animal_esh071},
            {R.drawable.animal_072, R.drawable.shadow_072, R.drawable.animal_esh072},
            {R.drawable.animal_073, R.drawable.shadow_073, R.drawable.animal_esh073},
            {R.drawable.animal_074, R.drawable.shadow_074, R.drawable.animal_esh074},
            {R.drawable.animal_075, R.drawable.shadow_075, R.drawable.animal_esh075},
            {R.drawable.animal_076, R.drawable.shadow_076, R.drawable.animal_esh076},
            {R.drawable.animal_077, R.drawable.shadow_077, R.drawable.animal_esh077},
            {R.drawable.animal_078, R.drawable.shadow_078, R.drawable.animal_esh078},
            {R.drawable.animal_079, R.drawable.shadow_079, R.drawable.animal_esh079},
            {R.drawable.animal_080, R.drawable.shadow_080, R.drawable.animal_esh080},
            {R.drawable.animal_081, R.drawable.shadow_081, R.drawable.animal_esh081},
            {R.drawable.animal_082, R.drawable.shadow_082, R.drawable.animal_esh082},
            {R.drawable.animal_083, R.drawable.shadow_083, R.drawable.animal_esh083},
            {R.drawable.animal_084, R.drawable.shadow_084, R.drawable.animal_esh084},
            {R.drawable.animal_085, R.drawable.shadow_085, R.drawable.animal_esh085},
            {R.drawable.animal_086, R.drawable.shadow_086, R.drawable.animal_esh086},
            {R.drawable.animal_087, R.drawable.shadow_087, R.drawable.animal_esh087},
            {R.drawable.animal_088, R.drawable.shadow_088, R.drawable.animal_esh088},
            {R.drawable.animal_089, R.drawable.shadow_089, R.drawable.animal_esh089},
            {R.drawable.animal_090, R.drawable.shadow_090, R.drawable.animal_esh090},
            {R.drawable.animal_091, R.drawable.shadow_091, R.drawable.animal_esh091},
            {R.drawable.animal_092, R.drawable.shadow_092, R.drawable.animal_esh092},
            {R.drawable.animal_093, R.drawable.shadow_093, R.drawable.animal_esh093},
            {R.drawable.animal_094, R.drawable.shadow_094, R.drawable.animal_esh094},
            {R.drawable.animal_095, R.drawable.shadow_095, R.drawable.animal_esh095},
            {R.drawable.animal_096, R.drawable.shadow_096, R.drawable.animal_esh096},
            {R.drawable.animal_097, R.drawable.shadow_097, R.drawable.animal_esh097},
            {R.drawable.animal_098, R.drawable.shadow_098, R.drawable.animal_esh098},
            {R.drawable.animal_099, R.drawable.shadow_099, R.drawable.animal_esh099},
            {R.drawable.animal_100, R.drawable.shadow_100, R.drawable.animal_esh100},
    };

    /**
     * Selected when the "type" extra is 1. Rows are drawn at random each round, so their order
     * inside the table, including the grouping marked by the inline labels, does not affect play;
     * only the column order does.
     */
    private int others[][] = {
            {R.drawable.animal1,R.drawable.animal_esh1,R.drawable.animal_shd1},
            {R.drawable.animal2,R.drawable.animal_esh2,R.drawable.animal_shd2},
            {R.drawable.animal3,R.drawable.animal_esh3,R.drawable.animal_shd3},
            {R.drawable.animal4,R.drawable.animal_esh4,R.drawable.animal_shd4},
            {R.drawable.animal5,R.drawable.animal_esh5,R.drawable.animal_shd5},
            {R.drawable.animal6,R.drawable.animal_esh6,R.drawable.animal_shd6},
            {R.drawable.animal7,R.drawable.animal_esh7,R.drawable.animal_shd7},
            {R.drawable.animal8,R.drawable.animal_esh8,R.drawable.animal_shd8},
            {R.drawable.animal9,R.drawable.animal_esh9,R.drawable.animal_shd9},
            {R.drawable.animal10,R.drawable.animal_esh10,R.drawable.animal_shd10},
            {R.drawable.animal11,R.drawable.animal_esh11,R.drawable.animal_shd11},
            {R.drawable.animal12,R.drawable.animal_esh12,R.drawable.animal_shd12},
            {R.drawable.animal13,R.drawable.animal_esh13,R.drawable.animal_shd13},
            {R.drawable.animal14,R.drawable.animal_esh14,R.drawable.animal_shd14},
            //表情
            {R.drawable.emotion1,R.drawable.emotion_esh1,R.drawable.emotion_shd1},
            {R.drawable.emotion2,R.drawable.emotion_esh2,R.drawable.emotion_shd2},
            {R.drawable.emotion3,R.drawable.emotion_esh3,R.drawable.emotion_shd3},
            {R.drawable.emotion4,R.drawable.emotion_esh4,R.drawable.emotion_shd4},
            {R.drawable.emotion5,R.drawable.emotion_esh5,R.drawable.emotion_shd5},
            {R.drawable.emotion6,R.drawable.emotion_esh6,R.drawable.emotion_shd6},
            {R.drawable.emotion7,R.drawable.emotion_esh7,R.drawable.emotion_shd7},
            {R.drawable.emotion8,R.drawable.emotion_esh8,R.drawable.emotion_shd8},
            {R.drawable.emotion9,R.drawable.emotion_esh9,R.drawable.emotion_shd9},
            {R.drawable.emotion10,R.drawable.emotion_esh10,R.drawable.emotion_shd10},
            {R.drawable.emotion11,R.drawable.emotion_esh11,R.drawable.emotion_shd11},
            {R.drawable.emotion12,R.drawable.emotion_esh12,R.drawable.emotion_shd12},
            {R.drawable.emotion13,R.drawable.emotion_esh13,R.drawable.emotion_shd13},
            {R.drawable.emotion14,R.drawable.emotion_esh14,R.drawable.emotion_shd14},
            {R.drawable.emotion15,R.drawable.emotion_esh15,R.drawable.emotion_shd15},
            //形状
            {R.drawable.formas1,R.drawable.forma_sh1,R.drawable.formas_shd1},
            {R.drawable.formas2,R.drawable.forma_sh2,R.drawable.formas_shd2},
            {R.drawable.formas3,R.drawable.forma_sh3,R.drawable.formas_shd3},
            {R.drawable.formas4,R.drawable.forma_sh4,R.drawable.formas_shd4},
            {R.drawable.formas5,R.drawable.forma_sh5,R.drawable.formas_shd5},
            {R.drawable.formas6,R.drawable.forma_sh6,R.drawable.formas_shd6},
            {R.drawable.formas7,R.drawable.forma_sh7,R.drawable.formas_shd7},
            {R.drawable.formas8,R.drawable.forma_sh8,R.drawable.formas_shd8},
            {R.drawable.formas9,R.drawable.forma_sh9,R.drawable.formas_shd9},
            {R.drawable.formas10,R.drawable.forma_sh10,R.drawable.formas_shd10},
            {R.drawable.formas11,R.drawable.forma_sh11,R.drawable.formas_shd11},
            {R.drawable.formas12,R.drawable.forma_sh12,R.drawable.formas_shd12},
            {R.drawable.formas13,R.drawable.forma_sh13,R.drawable.formas_shd13},
            {R.drawable.formas14,R.drawable.forma_sh14,R.drawable.formas_shd14},
            {R.drawable.formas15,R.drawable.forma_sh15,R.drawable.formas_shd15},
            //水果
            {R.drawable.fruit1,R.drawable.fruit_sh1,R.drawable.fruit_shd1},
            {R.drawable.fruit2,R.drawable.fruit_sh2,R.drawable.fruit_shd2},
            {R.drawable.fruit3,R.drawable.fruit_sh3,R.drawable.fruit_shd3},
            {R.drawable.fruit4,R.drawable.fruit_sh4,R.drawable.fruit_shd4},
            {R.drawable.fruit5,R.drawable.fruit_sh5,R.drawable.fruit_shd5},
            {R.drawable.fruit6,R.drawable.fruit_sh6,R.drawable.fruit_shd6},
            {R.drawable.fruit7,R.drawable.fruit_sh7,R.drawable.fruit_shd7},
            {R.drawable.fruit8,R.drawable.fruit_sh8,R.drawable.fruit_shd8},
            {R.drawable.fruit9,R.drawable.fruit_sh9,R.drawable.fruit_shd9},
            {R.drawable.fruit10,R.drawable.fruit_sh10,R.drawable.fruit_shd10},
            {R.drawable.fruit11,R.drawable.fruit_sh11,R.drawable.fruit_shd11},
            {R.drawable.fruit12,R.drawable.fruit_sh12,R.drawable.fruit_shd12},
            {R.drawable.fruit13,R.drawable.fruit_sh13,R.drawable.fruit_shd13},
            {R.drawable.fruit14,R.drawable.fruit_sh14,R.drawable.fruit_shd14},
            {R.drawable.fruit15,R.drawable.fruit_sh15,R.drawable.fruit_shd15},
            //字母
            {R.drawable.letra1,R.drawable.letra_sh1,R.drawable.letra_shd1},
            {R.drawable.letra2,R.drawable.letra_sh2,R.drawable.letra_shd2},
            {R.drawable.letra3,R.drawable.letra_sh3,R.drawable.letra_shd3},
            {R.drawable.letra4,R.drawable.letra_sh4,R.drawable.letra_shd4},
            {R.drawable.letra5,R.drawable.letra_sh5,R.drawable.letra_shd5},
            {R.drawable.letra6,R.drawable.letra_sh6,R.drawable.letra_shd6},
            {R.drawable.letra7,R.drawable.letra_sh7,R.drawable.letra_shd7},
            {R.drawable.letra8,R.drawable.letra_sh8,R.drawable.letra_shd8},
            {R.drawable.letra9,R.drawable.letra_sh9,R.drawable.letra_shd9},
            {R.drawable.letra10,R.drawable.letra_sh10,R.drawable.letra_shd10},
            {R.drawable.letra11,R.drawable.letra_sh11,R.drawable.letra_shd11},
            {R.drawable.letra12,R.drawable.letra_sh12,R.drawable.letra_shd12},
            {R.drawable.letra13,R.drawable.letra_sh13,R.drawable.letra_shd13},
            {R.drawable.letra14,R.drawable.letra_sh14,R.drawable.letra_shd14},
            {R.drawable.letra15,R.drawable.letra_sh15,R.drawable.letra_shd15},
            {R.drawable.letra16,R.drawable.letra_sh16,R.drawable.letra_shd16},
            {R.drawable.letra17,R.drawable.letra_sh17,R.drawable.letra_shd17},
            {R.drawable.letra18,R.drawable.letra_sh18,R.drawable.letra_shd18},
            {R.drawable.letra19,R.drawable.letra_sh19,R.drawable.letra_shd19},
            {R.drawable.letra20,R.drawable.letra_sh20,R.drawable.letra_shd20},
            {R.drawable.letra21,R.drawable.letra_sh21,R.drawable.letra_shd21},
            {R.drawable.letra22,R.drawable.letra_sh22,R.drawable.letra_shd22},
            {R.drawable.letra23,R.drawable.letra_sh23,R.drawable.letra_shd23},
            {R.drawable.letra24,R.drawable.letra_sh24,R.drawable.letra_shd24},
            {R.drawable.letra25,R.drawable.letra_sh25,R.drawable.letra_shd25},
            {R.drawable.letra26,R.drawable.letra_sh26,R.drawable.letra_shd26},
            //乐器
            {R.drawable.musical1,R.drawable.musical_sh1,R.drawable.musical_shd1},
            {R.drawable.musical2,R.drawable.musical_sh2,R.drawable.musical_shd2},
            {R.drawable.musical3,R.drawable.musical_sh3,R.drawable.musical_shd3},
            {R.drawable.musical4,R.drawable.musical_sh4,R.drawable.musical_shd4},
            {R.drawable.musical5,R.drawable.musical_sh5,R.drawable.musical_shd5},
            {R.drawable.musical6,R.drawable.musical_sh6,R.drawable.musical_shd6},
            {R.drawable.musical7,R.drawable.musical_sh7,R.drawable.musical_shd7},
            {R.drawable.musical8,R.drawable.musical_sh8,R.drawable.musical_shd8},
            {R.drawable.musical9,R.drawable.musical_sh9,R.drawable.musical_shd9},
            {R.drawable.musical10,R.drawable.musical_sh10,R.drawable.musical_shd10},
            {R.drawable.musical11,R.drawable.musical_sh11,R.drawable.musical_shd11},
            {R.drawable.musical12,R.drawable.musical_sh12,R.drawable.musical_shd12},
            {R.drawable.musical13,R.drawable.musical_sh13,R.drawable.musical_shd13},
            {R.drawable.musical14,R.drawable.musical_sh14,R.drawable.musical_shd14},
            //数字
            {R.drawable.num1,R.drawable.num_sh1,R.drawable.num_shd1},
            {R.drawable.num2,R.drawable.num_sh2,R.drawable.num_shd2},
            {R.drawable.num3,R.drawable.num_sh3,R.drawable.num_shd3},
            {R.drawable.num4,R.drawable.num_sh4,R.drawable.num_shd4},
            {R.drawable.num5,R.drawable.num_sh5,R.drawable.num_shd5},
            {R.drawable.num6,R.drawable.num_sh6,R.drawable.num_shd6},
            {R.drawable.num7,R.drawable.num_sh7,R.drawable.num_shd7},
            {R.drawable.num8,R.drawable.num_sh8,R.drawable.num_shd8},
            {R.drawable.num9,R.drawable.num_sh9,R.drawable.num_shd9},
            {R.drawable.num10,R.drawable.num_sh10,R.drawable.num_shd10},
            //职业
            {R.drawable.pro1,R.drawable.pro_sh1,R.drawable.pro_shd1},
            {R.drawable.pro2,R.drawable.pro_sh2,R.drawable.pro_shd2},
            {R.drawable.pro3,R.drawable.pro_sh3,R.drawable.pro_shd3},
            {R.drawable.pro4,R.drawable.pro_sh4,R.drawable.pro_shd4},
            {R.drawable.pro5,R.drawable.pro_sh5,R.drawable.pro_shd5},
            {R.drawable.pro6,R.drawable.pro_sh6,R.drawable.pro_shd6},
            {R.drawable.pro7,R.drawable.pro_sh7,R.drawable.pro_shd7},
            {R.drawable.pro8,R.drawable.pro_sh8,R.drawable.pro_shd8},
            {R.drawable.pro9,R.drawable.pro_sh9,R.drawable.pro_shd9},
            {R.drawable.pro10,R.drawable.pro_sh10,R.drawable.pro_shd10},
            {R.drawable.pro11,R.drawable.pro_sh11,R.drawable.pro_shd11},
            {R.drawable.pro12,R.drawable.pro_sh12,R.drawable.pro_shd12},
            {R.drawable.pro13,R.drawable.pro_sh13,R.drawable.pro_shd13},
            {R.drawable.pro14,R.drawable.pro_sh14,R.drawable.pro_shd14},
            //交通工具
            {R.drawable.trans1,R.drawable.trans_sh1,R.drawable.trans_shd1},
            {R.drawable.trans2,R.drawable.trans_sh2,R.drawable.trans_shd2},
            {R.drawable.trans3,R.drawable.trans_sh3,R.drawable.trans_shd3},
            {R.drawable.trans4,R.drawable.trans_sh4,R.drawable.trans_shd4},
            {R.drawable.trans5,R.drawable.trans_sh5,R.drawable.trans_shd5},
            {R.drawable.trans6,R.drawable.trans_sh6,R.drawable.trans_shd6},
            {R.drawable.trans7,R.drawable.trans_sh7,R.drawable.trans_shd7},
            {R.drawable.trans8,R.drawable.trans_sh8,R.drawable.trans_shd8},
            {R.drawable.trans9,R.drawable.trans_sh9,R.drawable.trans_shd9},
            {R.drawable.trans10,R.drawable.trans_sh10,R.drawable.trans_shd10},
            {R.drawable.trans11,R.drawable.trans_sh11,R.drawable.trans_shd11},
            {R.drawable.trans12,R.drawable.trans_sh12,R.drawable.trans_shd12},
            {R.drawable.trans13,R.drawable.trans_sh13,R.drawable.trans_shd13},
            {R.drawable.trans14,R.drawable.trans_sh14,R.drawable.trans_shd14},
    };

    /**
     * Selected for any "type" extra other than 0 or 1, negative values included. The column roles
     * are the same as in animals.
     */
    private int dinos[][] = {
            {R.drawable.dino1, R.drawable.dino_sh1, R.drawable.dino_esh1},
            {R.drawable.dino2, R.drawable.dino_sh2, R.drawable.dino_esh2},
            {R.drawable.dino3, R.drawable.dino_sh3, R.drawable.dino_esh3},
            {R.drawable.dino4, R.drawable.dino_sh4, R.drawable.dino_esh4},
            {R.drawable.dino5, R.drawable.dino_sh5, R.drawable.dino_esh5},
            {R.drawable.dino6, R.drawable.dino_sh6, R.drawable.dino_esh6},
            {R.drawable.dino7, R.drawable.dino_sh7, R.drawable.dino_esh7},
            {R.drawable.dino8, R.drawable.dino_sh8, R.drawable.dino_esh8},
            {R.drawable.dino9, R.drawable.dino_sh9, R.drawable.dino_esh9},
            {R.drawable.dino10, R.drawable.dino_sh10, R.drawable.dino_esh10},
            {R.drawable.dino11, R.drawable.dino_sh11, R.drawable.dino_esh11},
            {R.drawable.dino12, R.drawable.dino_sh12, R.drawable.dino_esh12},
            {R.drawable.dino13, R.drawable.dino_sh13, R.drawable.dino_esh13},
            {R.drawable.dino14, R.drawable.dino_sh14, R.drawable.dino_esh14},
            {R.drawable.dino15, R.drawable.dino_sh15, R.drawable.dino_esh15},
            {R.drawable.dino16, R.drawable.dino_sh16, R.drawable.dino_esh16},
            {R.drawable.dino17, R.drawable.dino_sh17, R.drawable.dino_esh17},
            {R.drawable.dino18, R.drawable.dino_sh18, R.drawable.dino_esh18},
            {R.drawable.dino19, R.drawable.dino_sh19, R.drawable.dino_esh19},
    };

    /**
     * Points at one of the three tables. It is set once in onCreate before resetGame, initGame and
     * startGame read it, and its length bounds the random row picks in initGame.
     */
    private int currentType[][];

    /**
     * Row indices into currentType for the left, centre and right slots at positions 0, 1 and 2.
     * initGame fills this array, and position 3 stays -1.
     */
    private int puzzles[];
    /**
     * The same row indices as puzzles after random swaps, giving the order in which pieces are
     * handed to the player. puzzleOrder[order] is the row of the piece currently offered for
     * dragging.
     */
    private int puzzleOrder[];

    /**
     * Number of pieces matched in the current round, and also the index of the next piece in
     * puzzleOrder. onSuccess raises it, and a value of pics marks the round as complete.
     */
    private int order = 0;
    private DragImageView imageDrag = null;
    private DragImageView.DragListener dragListener = null;
    private ImageView imageLeftTop = null;
    private ImageView imageRightTop = null;
    private ImageView imageCenterTop = null;
    private FireworkView imageStars = null;
    private BombworkView bombworkView = null;
    /**
     * Shared by the fades set up in startGame, in its own onAnimationEnd and in OnAnimationDone,
     * so all of them advance the same animationTimes counter.
     */
    private Animation.AnimationListener animationListener = null;
    /**
     * Counts fade ends since resetGame. Values 1, 2 and 3 reveal the centre slot, the right slot
     * and the first piece; any higher value only clears the piece's animation.
     */
    private int animationTimes = 0;
    /**
     * Gap in pixels computed from 20 dp in onCreate. It is used in the slot targets, the piece's
     * home spot and the drag caps.
     */
    private int padding = 0;
    /**
     * Pieces per round. initGame stores its picks in a four-entry array and loops until it has
     * this many distinct rows, so the value must stay at most 4 and at most the row count of the
     * smallest table.
     */
    private int pics = 3;

    /**
     * This field and the five below mirror values in the preferences file and are read by
     * loadData. The setters further down write to the same keys.
     */
    private String m_config = "";
    private long m_lastUpdate = 0;
    private int m_lastAdVersion = 0;
    private int m_successTimes = 0;
    private long m_lastShowRate = 0;
    private boolean m_showRate = false;

    /**
     * All of these keys live in the preferences file named by m_prefsName. Renaming a key or the
     * file makes stored values read back as their defaults.
     */
    final public static String m_configKey = "config";
    final public static String m_lastUpdateKey = "last_update";
    final public static String m_lastAdKey = "ad";
    final public static String m_successKey = "success";
    final public static String m_lastShowRateKey = "last_rate";
    final public static String m_showRateKey = "rate";
    final public static String m_prefsName = "puzzle";

    /**
     * Preference key for the total star count, kept in the same file. The count is not cached in a
     * field: getStarNum and setStarNum go to preferences on each access.
     */
    private String starKey = "stars";
    private TextView starView = null;
    private ImageButton homeBtn = null;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window flags and requestWindowFeature come before setContentView, because the platform
        // requires window features to be requested before any content is added.
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        hideBottomUIMenu();
        setContentView(R.layout.puzzle);

        // The content frame's first child is the root view inflated from the puzzle layout, and
        // that root is what AdManager receives.
        View root =((ViewGroup)this.findViewById(android.R.id.content)).getChildAt(0);
        AdManager.addBannerAndAdView(this, root);
        AdManager.InitTTSdk(this);

        // Sound is initialised before any click handler or fade step below can play a clip.
        Sound.Init(getApplicationContext());

        // Preferences are read here, before a button can open the rate dialog or a round can end,
        // because shouldShowRateDialong relies on these fields.
        loadData();

        ImageButton rateBtn = findViewById(R.id.rate);
        rateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Sound.PlaySound(getApplicationContext(),R.raw.home);
                showCustomRateMeDialog();
            }
        });


        ImageButton moreBtn = findViewById(R.id.more);
        moreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickCustomAd();
            }
        });

        // A missing extra reads as 0 and selects animals. The table must be assigned before
        // resetGame and initGame run below.
        int index = getIntent().getIntExtra("type",0);
        if(index == 0){
            currentType = animals;
        }else if(index == 1){
            currentType = others;
        }else {
            currentType = dinos;
        }

        imageLeftTop = findViewById(R.id.puzzle1);
        imageCenterTop = findViewById(R.id.puzzle2);
        imageRightTop = findViewById(R.id.puzzle3);
        imageDrag = findViewById(R.id.dragImage);

        imageStars = findViewById(R.id.stars);
        // Registering this activity makes the two effect views report back through the listener
        // methods implemented further down.
        imageStars.setListenser(this);

        bombworkView = findViewById(R.id.bomb);
        bombworkView.setListenser(this);
        // The effect view is told about large screens through isPad, in the same way onSuccess
        // scales the star effect size.
        bombworkView.setIsIpad(isPad());

        // For example, at density 3 dip2px turns 20 dp into 60.5, which is cast to 60 pixels.
        padding = dip2px(getApplicationContext(),20);

        // Built before startGame so the first fade already carries it. Each fade end either
        // reveals the next part of the board or, once past step 3, just stops the piece's fade.
        animationListener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // A fresh AnimationSet is built each time but carries the same listener, so each
                // fade's end drives the next step of the sequence. The clearAnimation calls below
                // end the finished set a second time, already marked ended: that end is skipped.
                if(animation.hasEnded()) return;
                animationTimes++;
                AlphaAnimation aa = new AlphaAnimation(0,1);
                aa.setDuration(2000);
                AnimationSet as = new AnimationSet(false);
                as.addAnimation(aa);
                as.setAnimationListener(animationListener);
                // Step 1: the left slot's fade has ended, so the start sound plays and the centre
                // slot's target image fades in over 2 seconds.
                if(animationTimes == 1){
                    imageLeftTop.clearAnimation();
                    Sound.PlaySound(getApplicationContext(),R.raw.start);
                    imageCenterTop.setImageResource(currentType[puzzles[1]][1]);
                    imageCenterTop.setVisibility(View.VISIBLE);
                    imageCenterTop.startAnimation(as);
                }else if(animationTimes == 2){
                    imageCenterTop.clearAnimation();
                    imageRightTop.setImageResource(currentType[puzzles[2]][1]);
                    imageRightTop.setVisibility(View.VISIBLE);
                    imageRightTop.startAnimation(as);
                }else if(animationTimes == 3){
                    imageRightTop.clearAnimation();

                    RelativeLayout drag = findViewById(R.id.drag);
                    imageDrag.setVisibility(View.VISIBLE);
                    imageDrag.setImageResource(currentType[puzzleOrder[order]][2]);

                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(400,400);
                    imageDrag.setLayoutParams(layoutParams);
                    imageDrag.setBackgroundResource(R.color.colorTransparent);

                    // The size is copied from the left slot so the piece matches a slot, and the
                    // minimum size is pinned to it as well. Home is one slot width and height plus
                    // padding from the top left; with 200-pixel slots and 40-pixel padding that is
                    // (240, 240).
                    ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(imageDrag.getLayoutParams());
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(margin);
                    params.height = imageLeftTop.getHeight();
                    params.width = imageLeftTop.getWidth();
                    imageDrag.setMinimumHeight(params.height);
                    imageDrag.setMinimumWidth(params.width);
                    params.leftMargin = imageLeftTop.getWidth() + padding;
                    params.topMargin = imageLeftTop.getHeight() + padding;
                    imageDrag.setLayoutParams(params);
                    // The fade carries the shared listener, so its end comes back here and falls
                    // into the last branch.
                    imageDrag.setAnimation(as);


                    Sound.PlaySound(getApplicationContext(),R.raw.drag);
                }else{
                    imageDrag.clearAnimation();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        };

        // Starts whatever activity handles this custom action string. This activity is not
        // finished here.
        homeBtn = findViewById(R.id.home);
        homeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent("android.intent.action.Puzzle.Home"));
            }
        });
        // The order matters. resetGame hides the board and zeroes the counters, initGame needs
        // currentType to pick rows, and startGame needs both puzzles and animationListener.
        resetGame();
        initGame(currentType.length);
        startGame();

        // onDrag receives per-move offsets that are added to the piece's current position.
        // onDragUp sends the piece home, and onDragDown only plays a sound.
        dragListener = new DragImageView.DragListener() {
            @Override
            public void onDrag(float vx, float vy) {
                ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(imageDrag.getLayoutParams());
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(margin);
                params.height = imageLeftTop.getHeight();
                params.width = imageLeftTop.getWidth();

                // The new margins are the current position plus the move, capped at 2w + 2p
                // horizontally and h + 2p vertically, where w and h are the left slot's size and p
                // is the padding. With 200-pixel slots and 40-pixel padding the caps are 480 and
                // 280.
                params.leftMargin = Math.min((int)(imageDrag.getX() + vx), imageLeftTop.getWidth() * 2 + padding * 2);
                params.topMargin = Math.min((int)(imageDrag.getY() + vy), imageLeftTop.getHeight() + padding * 2);
                imageDrag.setLayoutParams(params);

                // A slot is tested only when it holds the row of the piece being dragged. It
                // matches when both margins are within 40 pixels of the slot's top left. With w =
                // 200 and padding 40 the centre target is (240, 40), so margins (260, 70) match
                // and (290, 40) do not.
                int left = padding;
                int top = padding;
                if(puzzleOrder[order] == puzzles[0]){
                    if(Math.abs(left - params.leftMargin) < 40
                            && Math.abs(top - params.topMargin) < 40){
                        // onSuccess runs in the middle of the drag. Returning here stops the
                        // remaining slots from being tested for this move.
                        onSuccess(imageLeftTop,left,top);
                        return;
                    }
                }
                // The centre and right targets take their x from the right slot's width: one width
                // and two widths past the padding.
                left = imageRightTop.getWidth() + padding;
                top = padding;
                if(puzzleOrder[order] == puzzles[1]){
                    if(Math.abs(left - params.leftMargin) < 40
                            && Math.abs(top - params.topMargin) < 40){
                        onSuccess(imageCenterTop,left,top);
                        return;
                    }
                }
                left = imageRightTop.getWidth() * 2 + padding;
                top = padding;
                if(puzzleOrder[order] == puzzles[2]){
                    if(Math.abs(left - params.leftMargin) < 40
                            && Math.abs(top - params.topMargin) < 40){
                        onSuccess(imageRightTop,left,top);
                        return;
                    }
                }
            }

            @Override
            public void onDragUp() {
                // Lifting the piece anywhere plays the miss sound and sends it home in three legs.
                // First a 200 ms move home, then a 120 ms recoil of a fifth of that distance back
                // toward the drop spot, then a 100 ms settle back home.
                Sound.PlaySound(getApplicationContext(),R.raw.failed);

                // left and top are the offset from the drop spot to home. A drop at (500, 100)
                // with home at (240, 240) gives -260 and 140, so the recoil leg moves by (52, -28)
                // and the settle leg by (-52, 28).
                int left = (int)(imageLeftTop.getWidth() + padding - imageDrag.getX());
                int top = (int)(imageLeftTop.getHeight() + padding- imageDrag.getY());

                // View animations move only the drawing, not the layout. Each leg's end therefore
                // writes the spot it reached into the layout margins before the next leg starts
                // from there; without that step the piece would snap back to its pre-animation
                // place.
                TranslateAnimation ta = new TranslateAnimation(Animation.ABSOLUTE,0,Animation.ABSOLUTE,left,Animation.ABSOLUTE,0,Animation.ABSOLUTE,top);
                ta.setDuration(200);
                ta.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        imageDrag.clearAnimation();
                        ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(imageDrag.getLayoutParams());
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(margin);
                        params.height = imageLeftTop.getHeight();
                        params.width = imageLeftTop.getWidth();
                        imageDrag.setMinimumHeight(params.height);
                        imageDrag.setMinimumWidth(params.width);
                        params.leftMargin = imageLeftTop.getWidth() + padding;
                        params.topMargin = imageLeftTop.getHeight() + padding;
                        imageDrag.setLayoutParams(params);

                        // The recoil leg starts from home, which is now in the layout, and moves a
                        // fifth of the offset in the opposite direction of the first leg.
                        TranslateAnimation ta1 = new TranslateAnimation(Animation.ABSOLUTE,0,Animation.ABSOLUTE,left * -0.2f,Animation.ABSOLUTE,0,Animation.ABSOLUTE,top * -0.2f);
                        ta1.setDuration(120);
                        ta1.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                imageDrag.clearAnimation();
                                ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(imageDrag.getLayoutParams());
                                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(margin);
                                params.height = imageLeftTop.getHeight();
                                params.width = imageLeftTop.getWidth();
                                // The layout now holds home minus a fifth of the offset, where the
                                // recoil ended. With left = -260 the x margin becomes 240 + 52 =
                                // 292.
                                params.leftMargin = (int)(imageLeftTop.getWidth() + padding - left * 0.2f);
                                params.topMargin = (int)(imageLeftTop.getHeight() + padding - top * 0.2f);
                                imageDrag.setLayoutParams(params);

                                // The settle leg moves the same fifth back, and its end places the
                                // piece exactly at home in the layout.
                                TranslateAnimation ta2 = new TranslateAnimation(Animation.ABSOLUTE,0,Animation.ABSOLUTE,left * 0.2f,Animation.ABSOLUTE,0,Animation.ABSOLUTE,top * 0.2f);
                                ta2.setDuration(100);
                                ta2.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        imageDrag.clearAnimation();
                                        ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(imageDrag.getLayoutParams());
                                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(margin);
                                        params.height = imageLeftTop.getHeight();
                                        params.width = imageLeftTop.getWidth();
                                        imageDrag.setMinimumHeight(params.height);
                                        imageDrag.setMinimumWidth(params.width);
                                        params.leftMargin = imageLeftTop.getWidth() + padding;
                                        params.topMargin = imageLeftTop.getHeight() + padding;
                                        imageDrag.setLayoutParams(params);
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {

                                    }
                                });
                                imageDrag.setAnimation(ta2);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        imageDrag.setAnimation(ta1);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                imageDrag.startAnimation(ta);
            }

            @Override
            public void onDragDown() {
                Sound.PlaySound(getApplicationContext(),R.raw.select);
            }
        };

        imageDrag.setDragListener(dragListener);

        starView = findViewById(R.id.star_num);
        // Shows the star total saved across sessions, prefixed with X.
        starView.setText("X" + getStarNum());
    }

    /**
     * Hides the three slots and the piece and zeroes the step and match counters, so the next
     * round's fades start again from step 1.
     */
    private void resetGame(){
        imageLeftTop.setVisibility(View.INVISIBLE);
        imageCenterTop.setVisibility(View.INVISIBLE);
        imageRightTop.setVisibility(View.INVISIBLE);
        imageDrag.setVisibility(View.INVISIBLE);
        animationTimes = 0;
        order = 0;
    }

    /**
     * Draws pics distinct row indices by rejection: a draw equal to an earlier pick is discarded
     * and drawn again. With puzzleCount 19 it might give [7, 12, 3, -1]. The loop ends only once
     * pics distinct values exist, so puzzleCount must be at least pics.
     */
    private void initGame(int puzzleCount){
        Random random = new Random();
        int[] picks = new int[]{-1,-1,-1,-1};

        int index = 0;
        while (index < pics){
            int v = random.nextInt(puzzleCount);
            boolean isPicked = false;
            for(int i=0;i<index;i++){
                if(v == picks[i]){
                    isPicked = true;
                    break;
                }
            }
            if(!isPicked){
                picks[index] = v;
                index++;
            }
        }

        // puzzles keeps the array itself and puzzleOrder gets a copy, so the swaps below reorder
        // only the drag order and leave the slot layout as drawn.
        puzzles = picks;
        puzzleOrder = picks.clone();
        // Makes six swaps of random positions among the first pics entries. l and r can be equal,
        // and the result may match the slot order. Position 3 is never touched and stays -1.
        for(int i=0;i<6;i++){
            int l = random.nextInt(pics);
            int r = random.nextInt(pics);
            int t = puzzleOrder[l];
            puzzleOrder[l] = puzzleOrder[r];
            puzzleOrder[r] = t;
        }
    }

    /**
     * Shows the left slot's target, which is puzzles[0] because resetGame set order to 0, and
     * fades it in over 2 seconds. The end of that fade starts step 1 in animationListener.
     */
    private void startGame(){
        imageLeftTop.setImageResource(currentType[puzzles[order]][1]);
        imageLeftTop.setVisibility(View.VISIBLE);
        AlphaAnimation aa = new AlphaAnimation(0,1);
        aa.setDuration(2000);

        AnimationSet as = new AnimationSet(false);
        as.addAnimation(aa);

        as.setAnimationListener(animationListener);
        imageLeftTop.startAnimation(as);
    }

    /**
     * Starts a fresh round with new random rows from the same table. It is called after the final
     * effect and from the rate dialog's dismissal.
     */
    private void endGame(){
        resetGame();
        initGame(currentType.length);
        startGame();
    }

    /**
     * Fills the matched slot with the full image of the dragged row, then advances order. The next
     * piece then comes from puzzleOrder[order] once OnAnimationDone runs.
     */
    private void onSuccess(ImageView imageView, int left, int top){
        imageDrag.reset();
        Sound.PlaySound(getApplicationContext(),R.raw.success);
        imageView.setImageResource(currentType[puzzleOrder[order]][0]);
        order++;

        // The star total is read and written straight through preferences, one star per matched
        // piece, and the label is refreshed from the stored value.
        setStarNum(getStarNum() + 1);
        starView.setText("X" + getStarNum());


        imageDrag.setVisibility(View.INVISIBLE);
        // The effect is centred on the slot: x = left + w/2, y = top + h/2. For example, left
        // 40 and width 200 give x = 140. The last argument is 3 dp, doubled on large screens.
        imageStars.show(left + imageLeftTop.getWidth()/2,top + imageLeftTop.getHeight()/2,imageLeftTop.getWidth(),imageLeftTop.getHeight(),Bombwork.TYPE_STAR,(isPad()?2:1) * dip2px(getApplicationContext(),3));
    }

    /**
     * Runs after the final effect of a round. The round count is raised and saved first so
     * shouldShowRateDialong sees it. When the dialog is shown, the next round waits for the
     * dialog's dismissal instead of starting here.
     */
    @Override
    public void OnBombAnimationDone(){
        m_successTimes += 1;
        setSuccessTime();
        if(shouldShowRateDialong()){
            // The show time is saved before the dialog opens, so the one-day gap counts from now
            // even if the player leaves without choosing.
            setLastShowRate();
            showCustomRateMeDialog();
        }else {
            endGame();
        }
    }

    /**
     * Decides what follows a match. Once order reaches pics, all slots are filled and the effect
     * covering the full display starts. Otherwise the next piece in puzzleOrder appears at its
     * home spot with a 1-second fade.
     */
    @Override
    public void OnAnimationDone(){
        if(order >= pics){
            bombworkView.bomb(getDisplayRect());
        }else {
            AlphaAnimation aa = new AlphaAnimation(0,1);
            aa.setDuration(1000);

            AnimationSet as = new AnimationSet(false);
            as.addAnimation(aa);

            // Uses the shared listener, so this fade's end lands past step 3 and only clears the
            // piece's animation.
            as.setAnimationListener(animationListener);

            imageDrag.setVisibility(View.VISIBLE);
            imageDrag.setImageResource(currentType[puzzleOrder[order]][2]);
            ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(imageDrag.getLayoutParams());
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(margin);
            params.height = imageLeftTop.getHeight();
            params.width = imageLeftTop.getWidth();

            params.leftMargin = imageLeftTop.getWidth() + padding;
            params.topMargin = imageLeftTop.getHeight() + padding;
            imageDrag.setLayoutParams(params);
            imageDrag.setAnimation(as);
        }
    }

    /**
     * Does nothing at API 11 or below. API 12 to 18 hide the navigation and status bars. API 19
     * and up also set sticky immersive mode, so a swipe shows the bars only for a short time.
     */
    protected void hideBottomUIMenu() {
        //隐藏虚拟按键，并且全屏
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            // Hide both the navigation bar and the status bar.
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }


    /**
     * Converts dp to pixels using the display density and rounds to the nearest pixel by adding
     * 0.5 before the cast. For example, 3 dp at density 1.5 gives 4.5 + 0.5 = 5.0, which is 5.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;

        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * True for the large and extra-large screen size classes, because the masked size value is
     * compared with LARGE.
     */
    public boolean isPad() {
        return (getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Prefers the full physical display size from getRealMetrics, looked up by reflection, which
     * includes the system bars. If the lookup or the call throws, it falls back to getMetrics,
     * which can leave out the bar areas. Either way the rect starts at (0, 0).
     */
    public Rect getDisplayRect(){
        DisplayMetrics dm = new DisplayMetrics();
        DisplayMetrics dm1 = new DisplayMetrics();
        Display display = getWindowManager().getDefaultDisplay();
        display.getMetrics(dm);
        try {
            Method method = Class.forName("android.view.Display").getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, dm1);
        } catch (Exception e) {
            return new Rect(0,0,dm.widthPixels, dm.heightPixels);
        }

        return new Rect(0,0,dm1.widthPixels, dm1.heightPixels);
    }

    private void fetchConfig(){

    }


    /**
     * Asks the player to rate the game. Closing it after a finished round starts the next round,
     * which OnBombAnimationDone left to this dialog.
     */
    private void showCustomRateMeDialog(){
        new AlertDialog.Builder(this)
                .setMessage("喜欢这个拼图游戏吗？给我们评个分吧！")
                .setPositiveButton("去评分", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Saved before the store page opens, so shouldShowRateDialong stays false
                        // from then on, across restarts too.
                        setShowRate();
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                    }
                })
                .setNegativeButton("以后再说", null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // The dismiss listener runs for every way the dialog closes, but it
                        // restarts only when the round is complete. When the dialog is opened from
                        // the rate button mid-round, order is below pics and the board is left
                        // alone.
                        if(order >= pics){
                            endGame();
                        }
                    }
                })
                .show();
    }


    /**
     * Reads the six mirrored values. An absent key yields the given default, such as 0 successes
     * and a last-shown time of 0, which lets the first one-day check pass.
     */
    private void loadData(){
        SharedPreferences sp = getSharedPreferences(m_prefsName,MODE_PRIVATE);
        m_config = sp.getString(m_configKey,"");
        m_lastUpdate = sp.getLong(m_lastUpdateKey,0);
        m_lastAdVersion = sp.getInt(m_lastAdKey,0);
        m_successTimes = sp.getInt(m_successKey,0);
        m_lastShowRate = sp.getLong(m_lastShowRateKey,0);
        m_showRate = sp.getBoolean(m_showRateKey,false);
    }

    public void setLastUpdate(long lastUpdate){
        SharedPreferences.Editor editor = getSharedPreferences(m_prefsName,MODE_PRIVATE).edit();
        editor.putLong(m_lastUpdateKey,lastUpdate);
        // commit writes the change synchronously on the calling thread, as do the other setters
        // below.
        editor.commit();
    }

    public void setLastAdVersion(int lastAdVersion){
        m_lastAdVersion = lastAdVersion;
        SharedPreferences.Editor editor = getSharedPreferences(m_prefsName,MODE_PRIVATE).edit();
        editor.putInt(m_lastAdKey,m_lastAdVersion);
        editor.commit();
    }

    public void setConfigData(String config){
        SharedPreferences.Editor editor = getSharedPreferences(m_prefsName,MODE_PRIVATE).edit();
        editor.putString(m_configKey,config);
        editor.commit();
    }

    /**
     * Stores the current m_successTimes value. The caller raises the field first, as
     * OnBombAnimationDone does.
     */
    public void setSuccessTime(){
        SharedPreferences.Editor editor = getSharedPreferences(m_prefsName,MODE_PRIVATE).edit();
        editor.putInt(m_successKey,m_successTimes);
        editor.commit();
    }

    /**
     * Sets the field and the stored flag together, so both the current session and later ones stop
     * offering the dialog.
     */
    public void setShowRate(){
        SharedPreferences.Editor editor = getSharedPreferences(m_prefsName,MODE_PRIVATE).edit();
        m_showRate = true;
        editor.putBoolean(m_showRateKey,true);
        editor.commit();
    }

    /**
     * Stamps the current wall-clock time into the field and into preferences.
     * shouldShowRateDialong measures the one-day gap from this value.
     */
    public void setLastShowRate(){
        SharedPreferences.Editor editor = getSharedPreferences(m_prefsName,MODE_PRIVATE).edit();
        m_lastShowRate = System.currentTimeMillis();
        editor.putLong(m_lastShowRateKey,System.currentTimeMillis());
        editor.commit();
    }

    public boolean showCustomAd(){
        return false;
    }

    public void onClickCustomAd(){

    }

    /**
     * Resume, pause and destroy are each forwarded to AdManager after the platform call.
     */
    @Override
    protected void onResume() {
        super.onResume();

        AdManager.OnActivityResume(this);
    }

    @Override
    public void onDestroy(){
        super.onDestroy();

        AdManager.OnActivityDestory(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AdManager.OnActivityPause(this);
    }

    /**
     * True from the third finished round on, until the player chooses to rate, and at most once a
     * day.
     */
    public boolean shouldShowRateDialong(){
        // For example, with 3 finished rounds, no rating chosen and m_lastShowRate still 0, the
        // gap is the whole current epoch time, so the check passes.
        return !m_showRate && m_successTimes >= 3
                && System.currentTimeMillis() - m_lastShowRate >= DateUtils.DAY_IN_MILLIS;
    }

    /**
     * Overwrites the stored total. onSuccess passes the stored value plus one.
     */
    public void setStarNum(int num){
        SharedPreferences.Editor editor = getSharedPreferences(m_prefsName,MODE_PRIVATE).edit();
        editor.putInt(starKey,num);
        editor.commit();
    }

    /**
     * Returns 0 until the first star is saved.
     */
    public int getStarNum(){
        SharedPreferences sp = getSharedPreferences(m_prefsName,MODE_PRIVATE);
        return sp.getInt(starKey,0);
    }

}
