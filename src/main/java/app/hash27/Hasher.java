/*
 * Collects many independent, deterministic hash-style routines over ints, longs, bytes, strings,
 * arrays and maps, all driven by the public seed field plus fixed starting constants. Each method
 * copies seed into local state, usually walks only a capped prefix of its input (32 array
 * elements, 64 characters, 16 by 16 matrix cells or 64 series entries), evolves that state with
 * wrapping int arithmetic, and emits a packed long, an int, a per-element array, chunked text, or
 * a map of tagged keys or buckets. No method writes seed or keeps anything between calls, so calls
 * may come in any order. Apart from mixSeeded, which also depends on IntHasher, the same input and
 * seed give the same output. Null inputs are treated as empty rather than rejected.
 */
package app.hash27;

import app.hash46.IntHasher;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Each method follows the same shape: copy seed into locals, combine it with a method-specific
 * constant, loop over the input, and pack the final locals into the return value; nothing is
 * cached between calls.
 */
public final class Hasher {

    /**
     * Public and non-final, so callers may change it between calls to get a different family of
     * outputs; every method reads it and none assigns it, and most read it again inside their
     * loops, so it must not change while a call is running.
     */
    public int seed = 18559; // initial deterministic state/seed

    /**
     * Set once by the constructor; as a final field it keeps that value for the life of the
     * instance.
     */
    public final long baseKey;

    public Hasher() {
        // Both fields start from fixed values, so two new instances give identical results for
        // identical inputs, apart from mixSeeded, until seed is changed.
        baseKey = 970143336L;
    }

    /** Returns the last index whose derived state matches the token; returns -1 if none does. */
    public int findIndex(int[] array, int token) {
        // Mixing token into the starting cursor means the same array yields different matches for
        // different tokens; the token is also the value each step is compared with.
        int cursorA = seed ^ token;
        int reversedA = Integer.reverseBytes(cursorA);
        int accA = 970144293;
        int mixA = reversedA ^ 0x39d33a25;
        // A null array scans nothing and returns -1; a longer array is scanned only up to index
        // 31, so a 50-element array never reports an index above 31.
        int limA = array == null ? 0 : Math.min(array.length, 32);
        int chosenA = -1;
        for (int idxA = 0; idxA < limA; idxA++) {
            int valA = array[idxA];
            // State advances once per position, so a match depends on how far into the array it
            // occurs; all arithmetic wraps modulo 2^32.
            mixA -= mixA * seed - (accA ^ mixA);
            int stepA = accA - ((seed + accA) * 835 ^ cursorA * cursorA);
            // Reads as stepA ^ (mixA >>> n), because the unsigned shift binds tighter than XOR;
            // masking with 0x1f keeps n in 0..31, the range Java uses for int shifts.
            int gateA = stepA ^ mixA >>> (stepA & 0x1f);
            int strideA = 3;
            // The post-decrement runs the body three times with strideA equal to 2, 1 and 0,
            // leaving strideA at -1 afterwards.
            while (strideA-- > 0) {
                // Inside the parentheses the AND is applied before the XOR, giving (seed | gateA)
                // ^ (gateA & 0x1a4).
                gateA = gateA + ((seed | gateA) ^ gateA & 0x1a4) - strideA + Integer.rotateLeft(cursorA, strideA & 0x1f);
            }
            accA = gateA + (seed + cursorA);
            // Overwriting chosenA on each hit instead of breaking returns the last matching
            // position; with no hit it stays -1.
            if ((Integer.rotateLeft(accA, 24) ^ cursorA ^ mixA) == token) chosenA = idxA;
        }
        return chosenA;
    }

    /** Splits text into small deterministic chunks. */
    public List<String> splitChunks(String input) {
        // Cuts depend only on the evolving state, so the same text and seed always cut at the same
        // places; joining the returned chunks gives back the first 64 characters exactly.
        int cursorB = seed;
        int reversedB = Integer.reverseBytes(cursorB);
        int accB = 970144230;
        int mixB = reversedB ^ 0x39d339e6;
        // Null counts as empty text, which yields an empty list because nothing is appended and
        // the final flush sees an empty builder.
        String srcB = input == null ? "" : input;
        int limB = Math.min(srcB.length(), 64);
        List<String> outB = new ArrayList<String>();
        StringBuilder sbB = new StringBuilder();
        for (int idxB = 0; idxB < limB; idxB++) {
            // A fresh three-slot array per character holds the values folded into accB below; only
            // the four state ints carry over to the next character.
            int[] partsB = new int[3];
            char chB = srcB.charAt(idxB);
            cursorB ^= mixB + chB;
            int sumB = cursorB + mixB;
            // The low five bits of the character pick the rotation; for 'a' (97) that is 97 & 31 =
            // 1.
            int shiftB = chB & 0x1f;
            int rotatedB = Integer.rotateRight(cursorB, shiftB);
            partsB[0] = sumB;
            partsB[1] = rotatedB;
            partsB[2] = sumB * 243;
            for (int partB = 0; partB < 3; partB++) {
                // Runs once per slot, each subtracting (part | mixB) ^ (mixB & 0x364), so accB
                // absorbs all three derived values in slot order.
                accB -= (partsB[partB] | mixB) ^ mixB & 0x364;
            }
            mixB ^= (cursorB + chB) * 121 ^ mixB * cursorB;
            // Subtraction binds tighter than XOR here, so this is accB ^ (accB - mixB).
            int foldB = accB ^ accB - mixB;
            accB = foldB + ((foldB >>> shiftB) - cursorB * cursorB);
            sbB.append(chB);
            // A cut happens after the current character when bits 0 and 2 of the test value are
            // both clear (mask 5); the triggering character stays in the chunk just closed, so
            // every chunk is non-empty.
            if (((Integer.rotateLeft(accB, 19) ^ cursorB ^ mixB) & 5) == 0) {
                outB.add(sbB.toString());
                sbB = new StringBuilder();
            }
        }
        // Flushes the tail that did not end on a cut, so no character in the capped prefix is
        // lost.
        if (sbB.length() > 0) outB.add(sbB.toString());
        return outB;
    }

    /** Mixes one integer into a new integer value. */
    public int mix(int raw) {
        // Every step is a fixed function of raw and seed; int overflow wraps silently throughout.
        int curC = raw ^ seed;
        int ghostC = Integer.reverseBytes(curC) ^ 0x39d338a1;
        int banC = 2;
        // Runs twice; curC and ghostC evolve independently here and meet again only in the later
        // steps.
        while (banC-- > 0) {
            curC -= curC ^ 0x39d338a1;
            ghostC -= Integer.rotateLeft(ghostC, ghostC & 0x1f);
        }
        // ghostC ^ ghostC is zero, so salC reduces to curC ^ reverseBytes(curC) ^ 0x39d338a1.
        int salC = curC ^ (Integer.reverseBytes(curC) ^ 0x39d338a1 ^ (ghostC ^ ghostC));
        for (int loopC = 0; loopC < 2; loopC++) {
            // When salC is positive it subtracts salC + ghostC, leaving exactly -ghostC: for salC
            // 5 and ghostC 3, 5 - (5 + 3) = -3; otherwise it subtracts a product built from
            // ghostC.
            salC -= salC > 0 ? salC + ghostC : ghostC * 970143905 + (ghostC + 970143905);
        }
        int sumC = salC + ((seed ^ ghostC) + (Integer.bitCount(970143905) ^ salC));
        // The constant is shifted left by the low five bits of ghostC, so its high bits fall off
        // and zeros enter from the right.
        int shiftedC = 970143905 << (ghostC & 0x1f);
        // Addition and multiplication bind before XOR, so the result is ((sumC + sumC) * 237 +
        // ghostC * shiftedC) ^ (rotateLeft(shiftedC, 11) + ghostC).
        return (sumC + sumC) * 237 + ghostC * shiftedC ^ Integer.rotateLeft(shiftedC, 11) + ghostC;
    }

    /** Hashes each integer and returns a running digest per input value. */
    public long[] hashLongs(int[] src) {
        // seedD carries the per-element state forward while seed itself stays fixed and is reused
        // in each round.
        int seedD = seed;
        int ghostD = 0x39d336bc ^ Integer.bitCount(seedD);
        int limitD = src == null ? 0 : Math.min(src.length, 32);
        // One slot per processed element: a null source gives an empty array, and a 40-element one
        // gives 32 slots.
        long[] outD = new long[limitD];
        long carryD = 0L;
        for (int idxD = 0; idxD < limitD; idxD++) {
            int valueD = src[idxD];
            Integer.reverseBytes(valueD);
            // Mixes the previous state with the current value; the shift and rotation amounts come
            // from the low five bits of seed and ghostD.
            int mixedD = (seedD >>> (seed & 0x1f)) + (seedD + valueD) * 145 + Integer.rotateLeft(seedD, ghostD & 0x1f);
            int stepD = 4;
            // The do-while runs four times, since --stepD tests 3, 2, 1 and then 0.
            do ghostD -= seed ^ ghostD; while (--stepD > 0);
            seedD = ((ghostD | mixedD) ^ ghostD & 0xa3) + (Integer.reverse(valueD) ^ ghostD);
            // The low 32 bits take mixedD zero-extended and the high 32 bits take
            // (rotateLeft(mixedD, 12) - ghostD) ^ seedD; XOR-ing into carryD makes each output
            // combine every element so far.
            carryD ^= mixedD & 0xffffffffL ^ (long) (Integer.rotateLeft(mixedD, 12) - ghostD ^ seedD) << 32;
            // outD[i] depends only on elements 0..i, so two arrays that share a prefix share the
            // leading outputs.
            outD[idxD] = carryD;
        }
        return outD;
    }

    /** Counts how often small buckets are touched by character data. */
    public int[] bucketCounts(String input) {
        // Folds each character into eleven counters; the counts sum to between one and four times
        // the number of characters read, since each step adds 1 to 4.
        int flowE = seed;
        int bitsE = Integer.bitCount(flowE);
        int totalE = 970144308;
        int ghostE = bitsE ^ 0x39d33a34;
        String wordE = input == null ? "" : input;
        int capE = Math.min(wordE.length(), 64);
        int[] histE = new int[11];
        for (int cutE = 0; cutE < capE; cutE++) {
            // Reads the capped prefix back to front: "abc" is visited as c, b, a, and for longer
            // text the walk starts at index 63, not at the real last character.
            char letterE = wordE.charAt(capE - 1 - cutE);
            // Only the low two bits are kept, so routeE is 0..3; values 2 and 3 both fall into the
            // final branch.
            int routeE = (Integer.highestOneBit(flowE) ^ ghostE) & 3;
            if (routeE == 0) {
                ghostE += Integer.lowestOneBit(totalE) ^ totalE;
            } else if (routeE == 1) {
                // The shift binds tighter than XOR, so this is letterE ^ flowE ^ (ghostE << n).
                ghostE ^= letterE ^ flowE ^ ghostE << (seed & 0x1f);
            } else {
                flowE = (totalE >> (seed & 0x1f)) - (ghostE ^ totalE);
            }
            flowE -= (ghostE + flowE) * 729 ^ (ghostE + totalE) * 687;
            for (int resE = 0; resE < 2; resE++) {
                ghostE += seed;
                // Runs twice, each time adding totalE squared to itself with wraparound.
                totalE += totalE * totalE;
            }
            int shiftE = totalE & 0x1f;
            int pullE = ghostE - (flowE << shiftE);
            ghostE = pullE - (Integer.rotateRight(flowE, shiftE) ^ pullE + flowE);
            // Clearing the sign bit before % 11 keeps the index in 0..10; Java's % keeps the
            // dividend's sign, so a value such as -5 would give -5 and throw. The added weight
            // (ghostE & 3) + 1 is 1..4.
            histE[((Integer.rotateLeft(totalE, 31) + ghostE ^ flowE) & 0x7fffffff) % 11] += (ghostE & 3) + 1;
        }
        return histE;
    }

    /** Collapses long data, read back to front, into a single long digest value. */
    public long foldLongs(long[] list) {
        // Reduces up to 32 longs to one long through four int states; a null or empty array
        // returns the packing of the starting states alone.
        int seedF = seed;
        int bitsF = Integer.bitCount(seedF);
        int totalF = 970144328;
        int ghostF = bitsF ^ 0x39d33a48;
        int limF = list == null ? 0 : Math.min(list.length, 32);
        for (int beforeF = 0; beforeF < limF; beforeF++) {
            // Indexes from limF - 1 down to 0, so a 40-element array is read as elements 31 to 0;
            // elements past index 31 are never seen.
            long itemF = list[limF - 1 - beforeF];
            // Folds 64 bits to 32 by XOR-ing the high word into the low word; for
            // 0x0000000100000002 the result is 2 ^ 1 = 3.
            int midF = (int) (itemF ^ itemF >>> 32);
            totalF -= ghostF + midF;
            Integer.rotateRight(totalF, midF & 0x1f);
            // Depends only on seed, seedF and the top set bit of midF, so items sharing the same
            // highest bit affect ghostF alike.
            ghostF = (Integer.reverseBytes(seed) ^ seedF) + (Integer.highestOneBit(midF) ^ seedF);
            seedF -= (ghostF | seedF) ^ ghostF & 0x1ea;
            int nextF = 4;
            // The do-while body runs four times.
            do {
                totalF += totalF - seed;
                ghostF ^= (totalF | ghostF) ^ totalF & 0x1f5;
            } while (--nextF > 0);
        }
        // The high word is rotateLeft(totalF, 15) ^ seedF ^ ghostF and the low word is totalF
        // taken as unsigned; masking with 0xffffffffL stops the int's sign extension spilling into
        // the high word.
        return (long) (Integer.rotateLeft(totalF, 15) ^ seedF ^ ghostF) << 32 ^ totalF & 0xffffffffL;
    }

    /** Returns a new integer array with one digest for each input value. */
    public int[] transformInts(int[] source) {
        int seedG = seed;
        int bitsG = Integer.bitCount(seedG);
        int totalG = 970143912;
        int ghostG = bitsG ^ 0x39d338a8;
        // Output length matches the processed count: null gives an empty array, longer input is
        // cut at 32, and each slot is taken from the state chain after that step.
        int countG = source == null ? 0 : Math.min(source.length, 32);
        int[] outG = new int[countG];
        for (int idxG = 0; idxG < countG; idxG++) {
            int packG = source[idxG];
            // Parses as seedG ^ ((totalG << n) - (bitCount(seed) ^ totalG)), the shift count being
            // totalG's low five bits.
            int routeG = seedG ^ (totalG << (totalG & 0x1f)) - (Integer.bitCount(seed) ^ totalG);
            int stepG = 1;
            // Runs once, with stepG already decremented to 0 inside the body, so the shift below
            // is by 0 and totalG * stepG is 0.
            while (stepG-- > 0) {
                if (totalG >>> (stepG & 0x1f) <= ghostG) ghostG += totalG ^ routeG;
                else totalG += Integer.rotateLeft(routeG, routeG & 0x1f) - totalG * stepG;
            }
            int probeG = routeG + ((totalG + seed) * 949 - (totalG >> (seed & 0x1f)));
            // The branch depends on exact equality after wrapping; dalbeTiaG and wiseG exist only
            // inside the first branch.
            if ((totalG ^ ghostG) != probeG) {
                int dalbeTiaG = Integer.bitCount(totalG) ^ totalG;
                // Parses as probeG ^ (dalbeTiaG - (totalG << n)), because subtraction binds
                // tighter than XOR.
                int wiseG = probeG ^ dalbeTiaG - (totalG << (seed & 0x1f));
                seedG = wiseG ^ (ghostG >>> (wiseG & 0x1f)) + (seed + wiseG);
            } else {
                seedG = (probeG + ghostG) * 477;
            }
            // totalG - totalG is zero, so this is totalG ^ ((ghostG ^ seedG) - (ghostG << n)).
            totalG = totalG - (totalG - totalG) ^ (ghostG ^ seedG) - (ghostG << (seed & 0x1f));
            outG[idxG] = Integer.rotateLeft(totalG, 23) + ghostG ^ seedG;
        }
        return outG;
    }

    /** Compresses long data into one long value. */
    public long digestLongs(long[] items) {
        // Walks items front to back and packs routeH, seedH and wopH into one long; a null array
        // gives the packing of the start values.
        int seedH = this.seed;
        int reversedH = Integer.reverseBytes(seedH);
        int routeH = 970143390;
        int wopH = reversedH ^ 0x39d3369e;
        int takeH = items == null ? 0 : Math.min(items.length, 32);
        for (int pH = 0; pH < takeH; pH++) {
            long elHi = items[pH];
            // XORs the high word into the low word so both halves of each long affect the state.
            int elH = (int) (elHi ^ elHi >>> 32);
            // Parses as seedH ^ (seedH - seed); only the lowest set bit of elH enters here.
            int stirH = routeH ^ (Integer.lowestOneBit(elH) ^ seedH ^ seedH - seed);
            for (int roundH = 0; roundH < 3; roundH++) {
                stirH ^= seed * wopH;
                wopH += wopH - wopH;
            }
            // The arithmetic right shift uses the element's low five bits, so elH decides how far
            // seedH is shifted.
            seedH -= (wopH & 0x43 ^ (wopH | seedH)) + (seedH >> (elH & 0x1f));
            wopH = ((seedH | elH) ^ seedH & 0x8c) + (seed ^ seedH);
            routeH = stirH + (seedH - seedH);
        }
        // The high word is rotateLeft(routeH, 10) ^ seedH ^ wopH and the low word is routeH as
        // unsigned.
        return (long) (Integer.rotateLeft(routeH, 10) ^ seedH ^ wopH) << 32 ^ routeH & 0xffffffffL;
    }

    /** Scrambles up to 32 raw bytes with the current seed. */
    public byte[] scrambleBytes(byte[] payload, int magic) {
        // magic lets callers get different byte streams from one seed; state carries from byte to
        // byte, so each output byte also depends on earlier input bytes.
        int moodI = magic ^ seed;
        int reversedI = Integer.reverse(moodI);
        int seedI = 970144045;
        int ritualI = reversedI ^ 0x39d3392d;
        int barI = payload == null ? 0 : Math.min(payload.length, 32);
        // Output length equals the number of bytes read, at most 32; a null payload gives an empty
        // array.
        byte[] bytesI = new byte[barI];
        int index = 0;
        while (index < barI) {
            // Java bytes are signed, so input 0xFF arrives as -1 and is sign-extended when added
            // or masked below; -1 & 0x1f is 31.
            byte valI = payload[index];
            int cleanI = seedI - (seedI + moodI + (seed + moodI) * 317);
            for (int roundI = 0; roundI < 4; roundI++) {
                cleanI ^= seed + moodI;
            }
            for (int roundI = 0; roundI < 4; roundI++) {
                // Parses as ((ritualI | ritualI) ^ (ritualI & 0x22e)) ^ (ritualI + valI); the four
                // rounds alternate updates of moodI and ritualI.
                moodI = (ritualI | ritualI) ^ ritualI & 0x22e ^ ritualI + valI;
                ritualI ^= cleanI - moodI + (ritualI - ritualI);
            }
            moodI += Integer.rotateRight(ritualI, valI & 0x1f) - Integer.rotateLeft(ritualI, moodI & 0x1f);
            seedI = cleanI * moodI - ((ritualI | moodI) ^ ritualI & 0x2b8);
            // The cast keeps only the low eight bits of (rotateLeft(seedI, 28) - ritualI) ^ moodI.
            bytesI[index] = (byte) (Integer.rotateLeft(seedI, 28) - ritualI ^ moodI);
            index++;
        }
        return bytesI;
    }

    /** Counts equal keys after trimming them and appending a short hex tag. */
    public Map<String, Integer> countTrimmedKeys(String[] input) {
        // Every item, including null, advances the state, and its hashCode feeds gateJ, so a tag
        // depends on the item's position and on all earlier items.
        int gateJ = seed;
        int reversedJ = Integer.reverseBytes(gateJ);
        int routeJ = 970144050;
        int moodJ = reversedJ ^ 0x39d33932;
        int barJ = input == null ? 0 : Math.min(input.length, 32);
        // A LinkedHashMap keeps labels in the order they first appear; repeats only raise their
        // count.
        Map<String, Integer> holderJ = new LinkedHashMap<String, Integer>();
        for (int loadJ = 0; loadJ < barJ; loadJ++) {
            String itemJ = input[loadJ];
            // A null item hashes to 0 and later contributes an empty key, leaving the label as the
            // tag alone.
            int wrapJ = itemJ == null ? 0 : itemJ.hashCode();
            routeJ += seed * routeJ ^ (Integer.reverseBytes(moodJ) ^ moodJ);
            // Four rounds in which routeJ and gateJ feed each other, so the two updates cannot be
            // reordered.
            for (int roundJ = 0; roundJ < 4; roundJ++) {
                routeJ += routeJ - seed + (gateJ + routeJ) * 955;
                gateJ -= ((routeJ | gateJ) ^ routeJ & 0x223) + ((moodJ | moodJ) ^ moodJ & 0xaf);
            }
            int waveJ = gateJ ^ (moodJ + gateJ) * 571 + (routeJ << (gateJ & 0x1f));
            int ampJ = waveJ - (routeJ * routeJ ^ (waveJ + routeJ) * 895);
            gateJ = ampJ ^ moodJ - moodJ - ((wrapJ | ampJ) ^ ampJ & 0xa1);
            // Only the low five bits go into the hex tag, so it is one or two lowercase digits
            // from "0" to "1f"; with a tag value of 26, the item " ab " becomes the label "ab1a".
            String labelJ = (itemJ == null ? "" : itemJ.trim()) + Integer.toHexString((Integer.rotateLeft(routeJ, 17) - moodJ ^ gateJ) & 0x1f);
            Integer oldJ = holderJ.get(labelJ);
            // The first sighting stores 1; each later identical label adds one.
            int cnt = oldJ == null ? 1 : oldJ + 1;
            holderJ.put(labelJ, cnt);
        }
        return holderJ;
    }

    /** Produces a single integer from two integer inputs. */
    public int combine(int leftK, int rightK) {
        // XOR gives the same stateK if left and right are swapped, but leftK is also used on its
        // own later, so swapping the arguments can change the result.
        int stateK = rightK ^ leftK ^ seed;
        int moodK = Integer.bitCount(stateK) ^ 0x39d33a06;
        // walkK, 0..31, is the rotation amount taken from leftK's low five bits.
        int walkK = leftK & 0x1f;
        int deltaK = moodK + (970144262 * moodK ^ Integer.rotateRight(970144262, walkK));
        int accK = stateK - 257195456;
        int limK = 1;
        // Runs exactly once.
        while (limK-- > 0) {
            accK += deltaK << (seed & 0x1f);
            deltaK ^= Integer.highestOneBit(1594538020) ^ accK;
        }
        int fruitK = deltaK + (Integer.rotateRight(1594538020, walkK) + (deltaK + deltaK));
        // Inside the rotation the subtraction and shift bind before the XORs, giving ((1594538020
        // - leftK) ^ (accK >> n)) ^ 0x5f0ab824; after rotating by 20, fruitK is subtracted and
        // accK XOR-ed in.
        return Integer.rotateLeft(1594538020 - leftK ^ accK >> (fruitK & 0x1f) ^ 0x5f0ab824, 20) - fruitK ^ accK;
    }

    /** Counts trimmed keys, each suffixed with a short hex tag. */
    public Map<String, Integer> countKeys(String[] source) {
        // Here the state never reads the item, so each tag depends only on its position and seed;
        // the item text supplies only the key body.
        int stateL = seed;
        int fruitL = Integer.reverse(stateL) ^ 0x39d3389d;
        int limL = source == null ? 0 : Math.min(source.length, 32);
        Map<String, Integer> holderL = new LinkedHashMap<String, Integer>();
        for (int loadL = 0; loadL < limL; loadL++) {
            String itemL = source[loadL];
            if (itemL != null) {
                itemL.hashCode();
            }
            int bucketL = Integer.bitCount(fruitL) ^ stateL;
            int accL = fruitL ^ bucketL + ((stateL | seed) ^ stateL & 0xf9);
            Integer.rotateRight(stateL, seed & 0x1f);
            for (int walkL = 0; walkL < 2; walkL++) {
                // Two rounds, each adding the same rotated constant.
                stateL += Integer.rotateRight(970143901, 29);
            }
            int deltaL = accL ^ stateL + seed;
            stateL = stateL + 970143901 + ((seed | deltaL) ^ deltaL & 0x221);
            fruitL = deltaL + Integer.rotateRight(deltaL, deltaL & 0x1f);
            // The tag is the low five bits in hex, "0" to "1f"; a null item yields the tag alone.
            String labelL = (itemL == null ? "" : itemL.trim()) + Integer.toHexString((Integer.rotateLeft(970143901, 22) - fruitL ^ stateL) & 0x1f);
            Integer oldL = holderL.get(labelL);
            int cnt = oldL == null ? 1 : oldL + 1;
            holderL.put(labelL, cnt);
        }
        return holderL;
    }

    /** Splits text into chunks at state-dependent boundaries. */
    public String[] splitWords(String input) {
        // Same chunking contract as splitChunks, but with its own state and a cut test on bit 2
        // only, so cuts fall in different places.
        int stateM = seed;
        int reversedM = Integer.reverseBytes(stateM);
        int accM = 970143925;
        int moodM = reversedM ^ 0x39d338b5;
        String srcM = input == null ? "" : input;
        int limM = Math.min(srcM.length(), 64);
        List<String> cleanM = new ArrayList<String>();
        StringBuilder sbM = new StringBuilder();
        for (int idxM = 0; idxM < limM; idxM++) {
            char chM = srcM.charAt(idxM);
            Integer.reverseBytes(accM);
            for (int roundM = 0; roundM < 3; roundM++) {
                // moodM ^ moodM is zero, so each of the three rounds subtracts (seed + stateM) *
                // 321, three times that amount in total, modulo 2^32.
                moodM -= moodM ^ moodM ^ (seed + stateM) * 321;
            }
            int waveM = 2;
            // The do-while runs twice, with waveM 2 and then 1, each pass either resetting moodM
            // or scaling stateM.
            do {
                // Signed comparison: any rotated value that is negative or at most 28 takes the
                // else branch.
                if (Integer.rotateLeft(moodM, waveM & 0x1f) > 28) {
                    // highestOneBit keeps the character's top set bit; for 'a' (97) that is 64.
                    moodM = Integer.highestOneBit(chM) ^ stateM;
                } else {
                    stateM += stateM * accM;
                }
            } while (--waveM > 0);
            stateM ^= stateM + accM ^ Integer.rotateRight(moodM, seed & 0x1f);
            int routeM = moodM + Integer.rotateLeft(accM, moodM & 0x1f);
            accM = stateM + chM - (routeM + routeM ^ stateM * routeM);
            moodM = routeM + (routeM >>> (accM & 0x1f));
            sbM.append(chM);
            // Cuts when bit 2 of the test value is clear; the current character closes the chunk.
            if (((Integer.rotateLeft(accM, 20) ^ stateM ^ moodM) & 4) == 0) {
                cleanM.add(sbM.toString());
                sbM = new StringBuilder();
            }
        }
        if (sbM.length() > 0) cleanM.add(sbM.toString());
        // Copies the list into a String array of exactly its size; empty or null input gives a
        // zero-length array.
        return cleanM.toArray(new String[cleanM.size()]);
    }

    /** Counts trimmed keys, each suffixed with a short hex tag. */
    public Map<String, Integer> countHexKeys(String[] input) {
        // Tags come from a state chain that never reads the item, so each tag depends only on
        // position and seed.
        int gateN = seed;
        int bitsN = Integer.bitCount(gateN);
        int routeN = 970144313;
        int moodN = bitsN ^ 0x39d33a39;
        int ghostN = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> boardN = new LinkedHashMap<String, Integer>();
        for (int loadN = 0; loadN < ghostN; loadN++) {
            String itemN = input[loadN];
            if (itemN != null) {
                itemN.hashCode();
            }
            int resN = 2;
            do {
                // Both sides are signed ints after wrapping; the do-while runs twice, applying one
                // of the two gateN rules in each pass.
                if ((moodN + routeN) * 243 <= gateN) gateN -= moodN << (gateN & 0x1f);
                else gateN ^= (seed + moodN) * 985 + gateN * routeN;
            } while (--resN > 0);
            int shiftN = routeN >> (moodN & 0x1f);
            // Four rounds; gateN grows by 2 * moodN each round and shiftN is multiplied by 1 +
            // moodN.
            for (int ploN = 0; ploN < 4; ploN++) {
                gateN += moodN + moodN;
                shiftN += shiftN * moodN;
            }
            gateN -= moodN << (gateN & 0x1f);
            routeN = shiftN * moodN;
            // The hex tag uses only the low five bits, "0" to "1f".
            String tagN = (itemN == null ? "" : itemN.trim()) + Integer.toHexString((Integer.rotateLeft(routeN, 30) ^ gateN ^ moodN) & 0x1f);
            Integer prevN = boardN.get(tagN);
            int fresh = prevN == null ? 1 : prevN + 1;
            boardN.put(tagN, fresh);
        }
        return boardN;
    }

    /** Mixes two integers and folds in the gcd of two derived positive longs. */
    public long gcdMix(int leftO, int rightO) {
        // If leftO equals seed and rightO is 0, curO is 0, the loop below leaves seedO at 0, and
        // the first branch is taken because 0 * leftO equals 0.
        int curO = leftO ^ rightO ^ seed;
        int reversedO = Integer.reverseBytes(curO);
        int walkO = 970143794;
        int seedO = reversedO ^ 0x39d33832;
        // Four rounds, each multiplying by curO, so a zero curO zeroes seedO after the first
        // round.
        for (int idxO = 0; idxO < 4; idxO++) {
            seedO = (seedO + ((seedO ^ 0x39d33832) + (Integer.reverse(seedO) ^ curO))) * curO;
        }
        int mergedO;
        // Exact equality after wrapping decides whether walkO is recomputed; otherwise it keeps
        // its starting constant.
        if (seedO * leftO == curO) {
            mergedO = curO ^ (Integer.rotateLeft(seedO, curO & 0x1f) ^ Integer.rotateRight(curO, leftO & 0x1f));
            walkO = 970143794 - ((Integer.lowestOneBit(970143794) ^ seedO) - (Integer.reverse(seedO) ^ 0x39d33832));
        } else {
            mergedO = curO - (curO * leftO + seed * 970143794);
        }
        int ghostO = seedO + (((mergedO | seedO) ^ mergedO & 0x112) - (seedO ^ seedO)) ^ Integer.highestOneBit(walkO)
                ^ Integer.rotateLeft(walkO, seed & 0x1f);
        int stirO = Integer.rotateRight(ghostO, ghostO & 0x1f) + (ghostO - ghostO ^ ghostO * mergedO);
        int blendO = ((stirO | mergedO) ^ stirO & 0x16d) - mergedO * stirO;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive as 2147483648; adding
        // 0..255 plus 1 makes both operands at least 1, so the loop below always ends and never
        // divides by zero.
        long aO = Math.abs((long) leftO) + (blendO & 0xff) + 1L;
        long bO = Math.abs((long) rightO) + (ghostO & 0xff) + 1L;
        // Euclid's algorithm: prevO holds the gcd once the divisor reaches zero
        while (true) {
            // For aO 12 and bO 18 the pairs go (18, 12), (12, 6), (6, 0), and the gcd 6 is in
            // prevO when aO becomes 0.
            long prevO = aO;
            aO = bO;
            if (aO == 0L) {
                // Returns the gcd XOR-ed with (rotateLeft(ghostO, 5) + stirO) ^ blendO.
                return prevO ^ (Integer.rotateLeft(ghostO, 5) + stirO ^ blendO);
            }
            bO = prevO % aO;
        }
    }

    /** Splits text into chunks at state-dependent boundaries. */
    public String[] splitTokens(String input) {
        // Same chunking contract as splitChunks, cutting on bit 2 of its own test value.
        int gateP = seed;
        int reversedP = Integer.reverse(gateP);
        int auraP = 970143453;
        int routeP = reversedP ^ 0x39d336dd;
        String srcP = input == null ? "" : input;
        int capP = Math.min(srcP.length(), 64);
        List<String> rawP = new ArrayList<String>();
        StringBuilder sbP = new StringBuilder();
        for (int idxP = 0; idxP < capP; idxP++) {
            char chP = srcP.charAt(idxP);
            // maskP mixes auraP with routeP * seed and feeds both updates that follow.
            int maskP = auraP ^ routeP * seed;
            routeP = routeP * maskP + ((maskP | gateP) ^ maskP & 0x231);
            auraP = maskP ^ ((maskP | routeP) ^ maskP & 0x3cb);
            // Unsigned right shift by the character's low five bits; a space (32) shifts by 0 and
            // leaves gateP unchanged.
            gateP >>>= chP & 0x1f;
            // Multiplication binds before &, so codeP is ((routeP + chP) * 573) & 3, one of 0..3,
            // picking one of four state updates.
            int codeP = (routeP + chP) * 573 & 3;
            if (codeP == 0) {
                gateP = gateP - auraP ^ (Integer.reverse(routeP) ^ gateP);
            } else if (codeP == 1) {
                gateP += auraP;
            } else if (codeP == 2) {
                auraP -= seed * routeP;
            } else {
                auraP += gateP - routeP;
            }
            sbP.append(chP);
            // Cuts after the current character when bit 2 of the test value is clear.
            if (((Integer.rotateLeft(auraP, 11) + routeP ^ gateP) & 4) == 0) {
                rawP.add(sbP.toString());
                sbP = new StringBuilder();
            }
        }
        if (sbP.length() > 0) rawP.add(sbP.toString());
        return rawP.toArray(new String[rawP.size()]);
    }

    /** Builds a sequence of up to 64 hashed longs. */
    public List<Long> longSeries(int sizeQ) {
        // sizeQ both sets the length and perturbs the starting state, so different sizes start
        // from different states.
        int seedQ = seed ^ sizeQ;
        int echoQ = Integer.reverse(seedQ);
        int stepQ = 970143536;
        int maskQ = echoQ ^ 0x39d33730;
        List<Long> outQ = new ArrayList<Long>();
        // Clamps the count to 0..64: -3 gives an empty list and 100 gives 64 entries.
        int maxQ = Math.min(64, Math.max(0, sizeQ));
        for (int iQ = 0; iQ < maxQ; iQ++) {
            int dropQ = Integer.rotateRight(seedQ, seedQ & 0x1f) - (stepQ >>> (maskQ & 0x1f));
            int mixQ;
            // stepQ * stepQ wraps, so the product is compared as a signed int against the loop
            // index.
            if (stepQ * stepQ < iQ) {
                mixQ = dropQ + (Integer.bitCount(dropQ) ^ dropQ ^ ((dropQ | iQ) ^ dropQ & 0x3ba));
                seedQ ^= seedQ + stepQ ^ seedQ << (iQ & 0x1f);
            } else {
                mixQ = seedQ ^ iQ;
            }
            // Only seed's bit count is XOR-ed in, so every entry flips the same bits of seedQ.
            seedQ ^= Integer.bitCount(seed);
            maskQ = (seedQ | iQ) ^ seedQ & 0x13b ^ (mixQ + ((mixQ ^ seed) + mixQ * mixQ) ^ seedQ);
            stepQ -= Integer.rotateRight(maskQ, stepQ & 0x1f);
            // Each entry packs (rotateLeft(stepQ, 18) - maskQ) ^ seedQ into the high word and
            // stepQ, unsigned, into the low word.
            outQ.add(Long.valueOf((long) (Integer.rotateLeft(stepQ, 18) - maskQ ^ seedQ) << 32 ^ stepQ & 0xffffffffL));
        }
        return outQ;
    }

    /** Mixes two integers and folds in the gcd of two derived positive longs. */
    public long gcdMixPair(int leftS, int rightS) {
        // Same gcd scheme as gcdMix with a different pre-mix of the two inputs and seed.
        int stirS = leftS ^ rightS ^ seed;
        int stepS = Integer.reverseBytes(stirS) ^ 0x39d33a0a;
        int moodS = 0x39d33a0a ^ Integer.highestOneBit(970144266) ^ (Integer.highestOneBit(stirS) ^ stepS);
        int dropS = stepS ^ (stirS + moodS) * 873 - ((seed | moodS) ^ moodS & 0x389);
        int matchS = dropS >> (moodS & 0x1f) ^ (Integer.bitCount(dropS) ^ moodS);
        for (int loopS = 0; loopS < 4; loopS++) {
            // Arithmetic shift by matchS's low five bits copies stirS's sign bit into the vacated
            // top bits.
            stirS >>= matchS & 0x1f;
            matchS = matchS + seed + (stirS + stirS) * 3;
        }
        int sumS = stirS + leftS + seed * matchS;
        int shiftS = sumS & 0x1f;
        // Parses as (dropS << shiftS) & 3; any shiftS of 2 or more clears the two low bits, so
        // shiftS 5 gives ampS 0. Values 2 and 3 share the last branch.
        int ampS = dropS << shiftS & 3;
        if (ampS == 0) {
            matchS += matchS + dropS;
        } else if (ampS == 1) {
            sumS ^= sumS * leftS + (sumS << shiftS);
        } else {
            matchS -= Integer.rotateLeft(dropS, shiftS);
        }
        int tailS = dropS - seed * dropS;
        // As in gcdMix, widening before Math.abs and adding 1..256 keep both operands positive, so
        // Euclid's loop ends.
        long aS = Math.abs((long) leftS) + (sumS & 0xff) + 1L;
        long bS = Math.abs((long) rightS) + (matchS & 0xff) + 1L;
        // Euclid's algorithm: prevS holds the gcd once the divisor reaches zero
        while (true) {
            long prevS = aS;
            aS = bS;
            if (aS == 0L) {
                // Returns the gcd XOR-ed with sumS ^ (rotateLeft(matchS, 23) + tailS).
                return prevS ^ (sumS ^ Integer.rotateLeft(matchS, 23) + tailS);
            }
            bS = prevS % aS;
        }
    }

    /** Copies a string map, prefixing each key and appending a hex tag to it. */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        // Each new key's tag depends on its key text and on all earlier keys through the drifting
        // state; values are copied across as strings.
        int stateT = seed;
        int reversedT = Integer.reverseBytes(stateT);
        int driftT = 970144202;
        int moodT = reversedT ^ 0x39d339ca;
        Map<String, String> outT = new LinkedHashMap<String, String>();
        // A null map gives an empty, non-null map.
        if (input == null) return outT;
        String pT = prefix == null ? "" : prefix;
        // The input's iteration order drives the state chain, so the same entries in a different
        // order can get different tags.
        for (Map.Entry<String, String> cellT : input.entrySet()) {
            // String.valueOf turns a null key into "null", so the hashCode call below always has a
            // string to work on.
            String keyT = String.valueOf(cellT.getKey());
            int echoT = moodT - keyT.hashCode();
            int sumT = driftT + echoT;
            driftT = sumT ^ (sumT ^ seed) + (stateT << (seed & 0x1f));
            // Signed comparison after wrapping decides whether moodT is rebuilt or stateT is
            // scaled.
            if (driftT - moodT <= 26) {
                moodT = Integer.rotateRight(stateT, stateT & 0x1f) + echoT - ((driftT ^ driftT) + ((stateT | driftT) ^ stateT & 0x119));
            } else {
                stateT -= (seed + stateT) * 977;
            }
            moodT ^= Integer.reverse(seed) ^ stateT;
            int loopT = 3;
            do {
                driftT += Integer.rotateRight(driftT, stateT & 0x1f) - (moodT + stateT);
                // The do-while runs three times with loopT 3, 2 and 1 as the multiplier.
                moodT -= moodT * loopT - (moodT - driftT);
            } while (--loopT > 0);
            // A null value becomes "null".
            String valT = String.valueOf(cellT.getValue());
            // toHexString prints the whole int as unsigned, one to eight digits, so -1 becomes
            // "ffffffff". If two entries end with the same new key, the later value replaces the
            // earlier one while the key keeps its first position.
            outT.put(pT + keyT + Integer.toHexString(Integer.rotateLeft(driftT, 12) + moodT ^ stateT), valT);
        }
        return outT;
    }

    /** Maps text characters into a compact printable code string. */
    public String scrambleText(String input) {
        // Produces one output character per input character, so the output is as long as the
        // capped input.
        int rootU = seed;
        int maskU = Integer.reverseBytes(rootU) ^ 0x39d337a5;
        String srcU = input == null ? "" : input;
        int limitU = Math.min(srcU.length(), 64);
        StringBuilder outU = new StringBuilder();
        for (int atU = 0; atU < limitU; atU++) {
            char signU = srcU.charAt(atU);
            int poolU = rootU + (maskU * maskU + (970143653 >> (seed & 0x1f)));
            // The equality holds only for particular maskU values; otherwise maskU gains an
            // unsigned-shifted copy of poolU.
            if ((Integer.reverseBytes(maskU) ^ maskU) == 11) {
                int foldU = poolU ^ ((poolU | 0x39d337a5) ^ poolU & 0x16);
                poolU = foldU ^ (maskU ^ foldU);
            } else {
                maskU += poolU >>> (poolU & 0x1f);
            }
            int blendU = poolU ^ (maskU & 0x11e ^ (maskU | signU));
            int altU = signU & 0x1f;
            // maskU is rebuilt from the constant rotated by the character's low five bits, so
            // earlier characters reach later ones only through rootU and the blend.
            maskU = Integer.rotateLeft(970143653, altU);
            rootU = blendU - (maskU >> altU);
            // Masking to 0..63 and adding 32 gives a printable ASCII character from space (32) to
            // underscore (95).
            outU.append((char) (((Integer.rotateLeft(970143653, 11) + maskU ^ rootU) & 0x3f) + 32));
        }
        return outU.toString();
    }

    /** Groups values into eight state-dependent buckets. */
    public Map<Integer, List<Integer>> bucketIndices(int[] src) {
        // Each input lands in one of eight slots; the map holds only slots that received a value,
        // in order of first use, and each list keeps input order.
        int gateV = seed;
        int bitsV = Integer.bitCount(gateV);
        int routeV = 970143776;
        int moodV = bitsV ^ 0x39d33820;
        int countV = src == null ? 0 : Math.min(src.length, 32);
        Map<Integer, List<Integer>> boxesV = new LinkedHashMap<Integer, List<Integer>>();
        for (int posV = 0; posV < countV; posV++) {
            int itemV = src[posV];
            for (int spinV = 0; spinV < 3; spinV++) {
                if ((Integer.highestOneBit(routeV) ^ moodV) >= moodV) {
                    moodV -= (routeV >>> (seed & 0x1f)) - (moodV << (seed & 0x1f));
                } else {
                    // XOR-ing a value with itself zeroes routeV.
                    routeV ^= routeV;
                }
            }
            int seedV;
            if (Integer.rotateRight(moodV, moodV & 0x1f) == routeV) {
                routeV += moodV >> (gateV & 0x1f);
                seedV = moodV + (gateV + moodV) * 419;
            } else {
                // routeV ^ routeV is zero, so seedV equals moodV on this path.
                seedV = moodV - (routeV ^ routeV);
            }
            int sumV = gateV + (routeV - (seedV + (routeV - routeV)));
            // Sets moodV to zero, so the rotation below adds 0 and the stored value equals itemV.
            moodV = routeV ^ routeV;
            routeV -= ((seed | sumV) ^ sumV & 0x12a) + Integer.rotateRight(moodV, itemV & 0x1f);
            gateV = sumV ^ (sumV + sumV ^ routeV + moodV);
            // Clearing the sign bit before % 8 keeps the slot in 0..7.
            int slotV = ((Integer.rotateLeft(routeV, 9) - moodV ^ gateV) & 0x7fffffff) % 8;
            List<Integer> targetV = boxesV.get(slotV);
            if (targetV == null) {
                targetV = new ArrayList<Integer>();
                boxesV.put(slotV, targetV);
            }
            // Slot keys are boxed Integers, so map lookups compare by value.
            targetV.add(Integer.valueOf(itemV ^ moodV));
        }
        return boxesV;
    }

    /** Splits the reversed text into chunks at state-dependent boundaries. */
    public List<String> splitRuns(String input) {
        // Same chunking contract as splitChunks, except characters are taken from the end of the
        // capped prefix, so chunks hold reversed text: "abc" is cut from the sequence c, b, a.
        int gateW = seed;
        int poolW = Integer.reverse(gateW) ^ 0x39d336d1;
        String srcW = input == null ? "" : input;
        int limitW = Math.min(srcW.length(), 64);
        List<String> runW = new ArrayList<String>();
        StringBuilder pieceW = new StringBuilder();
        int iW = 0;
        while (iW < limitW) {
            // Index limitW - 1 - iW walks the first 64 characters backwards, not the tail of a
            // longer string.
            char prevW = srcW.charAt(limitW - 1 - iW);
            int orbitW = gateW ^ (gateW + 970143441) * 265;
            poolW += Integer.rotateLeft(orbitW, poolW & 0x1f);
            // poolW - poolW is zero, so gateW becomes orbitW.
            gateW = orbitW ^ poolW - poolW;
            int roundW = 1;
            // Runs once with roundW already 0, so the branch test compares the rotated pool with
            // 0.
            while (roundW-- > 0) {
                if (Integer.rotateLeft(poolW, poolW & 0x1f) == roundW) {
                    gateW = gateW & 0x34d ^ (gateW | gateW) ^ poolW * poolW;
                } else {
                    gateW ^= Integer.rotateLeft(gateW, gateW & 0x1f) ^ (gateW + poolW) * 201;
                }
            }
            pieceW.append(prevW);
            // Cuts when bits 0 and 2 of the test value are both clear.
            if (((Integer.rotateLeft(970143441, 19) + poolW ^ gateW) & 5) == 0) {
                runW.add(pieceW.toString());
                pieceW = new StringBuilder();
            }
            iW++;
        }
        if (pieceW.length() > 0) runW.add(pieceW.toString());
        return runW;
    }

    /** Mixes one integer into another integer. */
    public int mixInt(int x1Y) {
        // Pure function of x1Y and seed; every step wraps modulo 2^32.
        int y1Y = seed ^ x1Y;
        int curlY = Integer.reverse(y1Y) ^ 0x39d3385f;
        int sumY = y1Y + x1Y;
        // Parses as 0x39d3385f ^ (1940287678 - sumY * 179).
        int offsetY = 0x39d3385f ^ 1940287678 - sumY * 179;
        int stepY = y1Y + y1Y;
        int gearY = curlY - (sumY * 989 - stepY * 587);
        // offsetY cancels, so this equals gearY + (y1Y + offsetY) * 199 modulo 2^32.
        int flowY = offsetY - (offsetY - gearY - (y1Y + offsetY) * 199);
        for (int phaseY = 0; phaseY < 3; phaseY++) {
            int surgeY = gearY - y1Y;
            // Three rounds; a signed comparison picks between subtracting a value built from gearY
            // + y1Y and adding surgeY.
            if (surgeY >= y1Y) {
                gearY -= gearY + y1Y ^ ((y1Y | y1Y) ^ y1Y & 0x35a);
            } else {
                gearY += surgeY;
            }
        }
        // Only the low two bits are kept, so codeY is 0..3; 2 and 3 share the last branch.
        int codeY = ((flowY | flowY) ^ flowY & 0x2f8) & 3;
        int trunkY;
        if (codeY == 0) {
            trunkY = (flowY ^ Integer.highestOneBit(gearY)) + (Integer.highestOneBit(y1Y) ^ y1Y);
        } else if (codeY == 1) {
            trunkY = flowY * gearY - stepY;
        } else {
            trunkY = flowY ^ (Integer.reverseBytes(seed) ^ y1Y ^ gearY - seed);
        }
        // Parses as (rotateLeft(...) + gearY) ^ y1Y.
        return Integer.rotateLeft((trunkY ^ gearY) + (x1Y + gearY), 14) + gearY ^ y1Y;
    }

    /** Builds a deterministic long checksum from up to 16x16 cells of a 2D int matrix. */
    public long foldMatrix(int[][] source) {
        // Walks the matrix row by row, left to right; each visited cell advances routeP and
        // sharedP, and the final pair plus seedP is packed into a long.
        int seedP = this.seed;
        int ghostP = Integer.bitCount(seedP);
        int routeP = 970143690;
        int sharedP = ghostP ^ 0x39d337ca;
        // At most 16 rows are read; null rows are skipped and each row is capped at 16 columns on
        // its own, so a 20-by-3 matrix visits 48 cells and ragged rows are fine.
        int rowsP = source == null ? 0 : Math.min(source.length, 16);
        for (int rP = 0; rP < rowsP; rP++) {
            int[] pickP = source[rP];
            if (pickP == null) continue;
            int colsP = Math.min(pickP.length, 16);
            for (int cP = 0; cP < colsP; cP++) {
                int valP = source[rP][cP];
                routeP += (sharedP + sharedP) * 867;
                int cleanP = (sharedP | routeP) ^ sharedP & 0x63;
                sharedP -= Integer.reverseBytes(cleanP) ^ cleanP;
                seedP = routeP ^ sharedP;
                // seedP & 3 is 0..3, choosing one of four update rules; only mode 3 reads the cell
                // value.
                int modeP = seedP & 3;
                if (modeP == 0) {
                    sharedP = (sharedP + cleanP) * 701;
                    sharedP += Integer.rotateRight(cleanP, routeP & 0x1f);
                } else if (modeP == 1) {
                    sharedP -= sharedP * cleanP;
                } else if (modeP == 2) {
                    routeP = Integer.highestOneBit(seed) ^ cleanP ^ routeP;
                } else if (modeP == 3) {
                    sharedP += valP + sharedP ^ Integer.rotateRight(cleanP, sharedP & 0x1f);
                } else {
                    continue;
                }
                // seedP is reset to cleanP after each cell, so the value computed from routeP and
                // sharedP only chooses the mode.
                seedP = cleanP;
            }
        }
        // High word (rotateLeft(routeP, 10) - sharedP) ^ seedP, low word routeP as unsigned; an
        // empty or null matrix packs the starting values.
        return (long) (Integer.rotateLeft(routeP, 10) - sharedP ^ seedP) << 32 ^ routeP & 0xffffffffL;
    }

    /** Produces a cumulative hash list for an int array. */
    public long[] cumulativeLongs(int[] input) {
        // Like hashLongs, each output slot combines every element up to that position.
        int seedQ = seed;
        int ghostQ = Integer.reverse(seedQ);
        int routeQ = 970143705;
        int driftQ = ghostQ ^ 0x39d337d9;
        int countQ = input == null ? 0 : Math.min(input.length, 32);
        long[] outQ = new long[countQ];
        long carryQ = 0L;
        for (int posQ = 0; posQ < countQ; posQ++) {
            int itemQ = input[posQ];
            int spinQ = routeQ - (seedQ - driftQ);
            int mixQ = seedQ + ((itemQ + driftQ) * 735 ^ seedQ + seedQ);
            int shiftQ = mixQ & 0x1f;
            // Parses as spinQ ^ ((driftQ >> shiftQ) ^ (spinQ - mixQ)), with the shift from mixQ's
            // low five bits.
            routeQ = spinQ ^ (driftQ >> shiftQ ^ spinQ - mixQ);
            // Three rounds using the same shiftQ and mixQ.
            for (int waveQ = 0; waveQ < 3; waveQ++) {
                driftQ += Integer.rotateLeft(driftQ, shiftQ) - (Integer.reverse(mixQ) ^ mixQ);
            }
            seedQ = (routeQ >> (routeQ & 0x1f)) - (routeQ ^ driftQ) + seed * routeQ;
            // Subtracting the packed digest makes outQ[i] the negated sum, modulo 2^64, of digests
            // 0..i; the high word is rotateLeft(routeQ, 17) ^ seedQ ^ driftQ and the low word
            // routeQ unsigned.
            carryQ -= (long) (Integer.rotateLeft(routeQ, 17) ^ seedQ ^ driftQ) << 32 ^ routeQ & 0xffffffffL;
            outQ[posQ] = carryQ;
        }
        return outQ;
    }

    /** Hashes the reversed string with the current seed and a small state machine. */
    public int hashString(String input, int magic) {
        // magic perturbs the starting state; the text is read from the 64th character, or the last
        // if shorter, back to the first.
        int stateV = magic ^ seed;
        int bitsV = Integer.bitCount(stateV);
        int bagV = 970144283;
        int swirlV = bitsV ^ 0x39d33a1b;
        String wordV = input == null ? "" : input;
        int limitV = Math.min(wordV.length(), 64);
        for (int iV = 0; iV < limitV; iV++) {
            // For "abc" the order is c, b, a.
            char chV = wordV.charAt(limitV - 1 - iV);
            int ghostV = bagV + Integer.rotateLeft(swirlV, bagV & 0x1f);
            // Two rounds; tripleV is 3 * swirlV, and the new swirlV is tripleV ^ (stateV *
            // tripleV).
            for (int pingV = 0; pingV < 2; pingV++) {
                int tripleV = swirlV + (swirlV + swirlV);
                swirlV = tripleV ^ stateV * tripleV;
            }
            swirlV ^= seed * ghostV;
            bagV = ghostV + (swirlV ^ chV);
            // Subtraction binds before &, so the switch sees (swirlV - bagV) & 3, one of 0..3.
            switch (swirlV - bagV & 3) {
                case 0:
                    swirlV += (stateV + bagV) * 755 + (Integer.reverseBytes(bagV) ^ bagV);
                    break;
                case 1:
                    // highestOneBit keeps the character's top bit, 64 for 'a'.
                    stateV = Integer.highestOneBit(chV) ^ swirlV;
                    break;
                case 2:
                    swirlV -= (Integer.lowestOneBit(bagV) ^ swirlV) + chV * stateV;
                    break;
                case 3:
                    swirlV = (swirlV ^ stateV) - (Integer.bitCount(chV) ^ stateV);
                    break;
                default:
                    bagV ^= chV + stateV ^ (stateV + bagV) * 521;
            }
        }
        // Result is (rotateLeft(bagV, 16) + swirlV) ^ stateV.
        return Integer.rotateLeft(bagV, 16) + swirlV ^ stateV;
    }

    /** Mixes one integer after pre-hashing it with IntHasher. */
    public int mixSeeded(int valueZ) {
        // A new IntHasher is built on each call and its mixInt result is XOR-ed with seed, so the
        // output also depends on what that method returns.
        int mixedZ = new IntHasher().mixInt(valueZ) ^ seed;
        int bitsZ = Integer.bitCount(mixedZ);
        int maskZ = bitsZ ^ 0x39d33752;
        int foldZ = mixedZ & 0x1c ^ (mixedZ | maskZ) ^ 970143570 >> (mixedZ & 0x1f);
        int stateZ = seed;
        int stepZ = foldZ ^ bitsZ - (foldZ + stateZ);
        int sparkZ = 970143570 - (maskZ - 970143570 - (stepZ + stateZ) * 671);
        // modeZ is 0..3; only mode 1 changes a value here, XOR-ing a shifted maskZ into sparkZ,
        // while the other modes leave stepZ and sparkZ as computed above.
        int modeZ = ((stepZ | stateZ) ^ stepZ & 0x176) & 3;
        if (modeZ != 0) {
            if (modeZ != 1) {
                if (modeZ != 2 && modeZ != 3) {
                    stepZ = (stepZ | maskZ) ^ maskZ & 0x375;
                }
            } else {
                sparkZ ^= maskZ << (stepZ & 0x1f) ^ (maskZ ^ maskZ);
            }
        } else {
            Integer.highestOneBit(sparkZ);
        }
        int tideZ = Integer.bitCount(seed) ^ sparkZ;
        int accZ = tideZ + (tideZ + sparkZ) * 279;
        // Two rounds; accZ and stepZ update in turn, so the second round sees the first round's
        // values.
        for (int flickerZ = 0; flickerZ < 2; flickerZ++) {
            accZ -= (sparkZ ^ accZ) + Integer.rotateRight(sparkZ, stepZ & 0x1f);
            stepZ -= (seed + accZ) * 321;
        }
        // Result is stepZ ^ (rotateLeft(sparkZ, 23) + accZ).
        return stepZ ^ Integer.rotateLeft(sparkZ, 23) + accZ;
    }

    /** Produces a running difference of per-element digests. */
    public long[] accumulateLongs(int[] input) {
        // Builds one packed long per position and keeps a running difference of them.
        int cursorR = seed;
        int reversedR = Integer.reverseBytes(cursorR);
        int poolR = 970143586;
        int mixR = reversedR ^ 0x39d33762;
        int countR = input == null ? 0 : Math.min(input.length, 32);
        long[] outR = new long[countR];
        long carryR = 0L;
        for (int posR = 0; posR < countR; posR++) {
            int itemR = input[posR];
            // zeroR is always 0, so the cursor update below works out to 2 * cursorR + mixR.
            int zeroR = mixR - mixR;
            cursorR = cursorR + (cursorR + mixR + zeroR) ^ (mixR ^ mixR);
            int scaledR = poolR * seed;
            poolR = scaledR ^ (scaledR + scaledR) * 757 + Integer.rotateRight(mixR, scaledR & 0x1f);
            // Signed comparison of mixR ^ poolR against 1 decides whether the cursor or the pool
            // absorbs the other.
            if ((mixR ^ poolR) > 1) {
                cursorR ^= mixR * poolR + (mixR >>> (seed & 0x1f));
            } else {
                poolR += cursorR * poolR;
            }
            mixR ^= zeroR;
            // Subtracts the packed digest, high word (rotateLeft(poolR, 6) - mixR) ^ cursorR and
            // low word poolR unsigned, so each slot is the negated running sum.
            carryR -= (long) (Integer.rotateLeft(poolR, 6) - mixR ^ cursorR) << 32 ^ poolR & 0xffffffffL;
            outR[posR] = carryR;
        }
        return outR;
    }

    /** Returns the last index whose derived state matches the token; returns -1 if none does. */
    public int locateIndex(int[] array, int token) {
        // Same contract as findIndex with a different state chain, in which the element values do
        // feed the state.
        int cursorL = seed ^ token;
        int reversedL = Integer.reverseBytes(cursorL);
        int accL = 970144055;
        int mixL = reversedL ^ 0x39d33937;
        int limL = array == null ? 0 : Math.min(array.length, 32);
        int chosenL = -1;
        for (int idxL = 0; idxL < limL; idxL++) {
            int valL = array[idxL];
            int stepL = (mixL + accL) * 827;
            // Both sides are signed after wrapping; the first branch advances cursorL and then
            // accL.
            if ((cursorL + stepL) * 207 >= accL) {
                cursorL += cursorL + accL + (stepL >>> (stepL & 0x1f));
                accL += cursorL ^ stepL ^ Integer.rotateRight(stepL, valL & 0x1f);
            } else {
                stepL ^= accL - accL;
            }
            cursorL ^= seed + stepL + ((stepL | accL) ^ stepL & 0x153);
            mixL = stepL ^ (cursorL + accL) * 37;
            int roundL = 3;
            // Three rounds; the signed comparison picks between two accL updates, the first of
            // which mixes in valL.
            do {
                if ((accL + seed) * 309 >= accL) {
                    // Parses as accL -= (cursorL - mixL) ^ (mixL ^ valL).
                    accL -= cursorL - mixL ^ (mixL ^ valL);
                } else {
                    accL ^= (Integer.reverseBytes(seed) ^ mixL) - (mixL >> (mixL & 0x1f));
                }
            } while (--roundL > 0);
            // Later matches overwrite earlier ones, so the last matching index wins.
            if ((Integer.rotateLeft(accL, 1) - mixL ^ cursorL) == token) chosenL = idxL;
        }
        return chosenL;
    }

    /** Returns the last index whose derived state matches the token; returns -1 if none does. */
    public int searchIndex(int[] array, int token) {
        // Same contract as findIndex; here mixM starts from a bit-reversed mix of seed and token.
        int cursorM = seed ^ token;
        int reversedM = Integer.reverse(cursorM);
        int accM = 970144137;
        int mixM = reversedM ^ 0x39d33989;
        int limM = array == null ? 0 : Math.min(array.length, 32);
        int chosenM = -1;
        for (int idxM = 0; idxM < limM; idxM++) {
            int valM = array[idxM];
            // Parses as accM -= ((cursorM | accM) ^ (cursorM & 0xeb)) - (accM + accM).
            accM -= ((cursorM | accM) ^ cursorM & 0xeb) - (accM + accM);
            int stepM = mixM ^ mixM - cursorM;
            mixM = stepM - (Integer.reverseBytes(accM) ^ cursorM ^ ((stepM | cursorM) ^ stepM & 0x38a));
            // mixM - mixM is zero, so cursorM drops by (accM + accM) * 585.
            cursorM -= mixM - mixM + (accM + accM) * 585;
            // Addition binds before &, so modeM is (mixM + mixM) & 3.
            int modeM = mixM + mixM & 3;
            if (modeM == 0) {
                mixM += (mixM | accM) ^ mixM & 0x20;
            } else if (modeM == 1) {
                mixM += mixM + cursorM;
            } else if (modeM == 2) {
                // Only this branch reads the element value.
                cursorM += ((accM | cursorM) ^ accM & 0x2e2) - valM * mixM;
            } else if (modeM == 3) {
                accM += (cursorM << (mixM & 0x1f)) - (mixM ^ accM);
            } else {
                cursorM -= Integer.lowestOneBit(accM) ^ mixM;
            }
            // Later matches overwrite earlier ones; -1 means no position matched.
            if ((Integer.rotateLeft(accM, 21) - mixM ^ cursorM) == token) chosenM = idxM;
        }
        return chosenM;
    }

    /** Counts trimmed keys, each suffixed with a short hex tag. */
    public Map<String, Integer> countTaggedKeys(String[] input) {
        // The state chain takes in each item's hashCode, so a tag depends on the item's text, its
        // position and all earlier items.
        int stateN = seed;
        int bitsN = Integer.bitCount(stateN);
        int accN = 970143589;
        int mixN = bitsN ^ 0x39d33765;
        int limN = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> boardN = new LinkedHashMap<String, Integer>();
        for (int loadN = 0; loadN < limN; loadN++) {
            String itemN = input[loadN];
            int hashN = itemN == null ? 0 : itemN.hashCode();
            for (int roundN = 0; roundN < 2; roundN++) {
                // (accN | accN) is accN, so each of the two rounds adds accN ^ (accN & 0x54).
                stateN += (accN | accN) ^ accN & 0x54;
            }
            // modeN is 0..3; mode 1 rebuilds accN, mode 2 shifts into mixN, and modes 0 and 3
            // change nothing.
            int modeN = (Integer.reverse(stateN) ^ stateN) & 3;
            if (modeN == 0) {
                Integer.reverse(stateN);
            } else if (modeN == 1) {
                accN = (stateN | stateN) ^ stateN & 0x18c;
            } else if (modeN == 2) {
                mixN -= mixN >>> (stateN & 0x1f);
            }
            int foldN = (mixN | hashN) ^ mixN & 0x251;
            int sumN = mixN + accN * foldN;
            stateN = foldN - (sumN * foldN + (seed + sumN) * 199);
            mixN = sumN + stateN + (stateN - accN);
            accN ^= stateN;
            // Hex tag from the low five bits, "0" to "1f", appended to the trimmed item.
            String tagN = (itemN == null ? "" : itemN.trim()) + Integer.toHexString((Integer.rotateLeft(accN, 24) + mixN ^ stateN) & 0x1f);
            Integer prevN = boardN.get(tagN);
            int fresh = prevN == null ? 1 : prevN + 1;
            boardN.put(tagN, fresh);
        }
        return boardN;
    }

    /** Groups values into eleven state-dependent buckets. */
    public Map<Integer, List<Integer>> groupValues(int[] src) {
        // Unlike bucketIndices, stored values are itemO ^ mixO, so they differ from the inputs
        // whenever mixO is non-zero.
        int stateO = seed;
        int bitsO = Integer.bitCount(stateO);
        int accO = 970143916;
        int mixO = bitsO ^ 0x39d338ac;
        int countO = src == null ? 0 : Math.min(src.length, 32);
        Map<Integer, List<Integer>> boxesO = new LinkedHashMap<Integer, List<Integer>>();
        for (int posO = 0; posO < countO; posO++) {
            int itemO = src[posO];
            stateO = (stateO + accO) * 235 + (accO ^ mixO);
            // Parses as mixO ^ ((stateO << n) + accO * stateO), n being the item's low five bits.
            int foldO = mixO ^ (stateO << (itemO & 0x1f)) + accO * stateO;
            // Parses as accO ^ (accO + stateO).
            int stepO = accO ^ accO + stateO;
            mixO = foldO - ((stepO + foldO) * 175 + (foldO - seed));
            // Two rounds, each folding the item into stateO and then stateO into stepO.
            for (int roundO = 0; roundO < 2; roundO++) {
                stateO += (stateO | itemO) ^ stateO & 0x21a;
                stepO -= seed ^ stateO;
            }
            accO = stepO ^ (Integer.highestOneBit(itemO) ^ stateO);
            // Clearing the sign bit before % 11 keeps the slot in 0..10; the map holds only slots
            // that were used, in order of first use.
            int slotO = ((Integer.rotateLeft(accO, 14) ^ stateO ^ mixO) & 0x7fffffff) % 11;
            List<Integer> targetO = boxesO.get(slotO);
            if (targetO == null) {
                targetO = new ArrayList<Integer>();
                boxesO.put(slotO, targetO);
            }
            targetO.add(Integer.valueOf(itemO ^ mixO));
        }
        return boxesO;
    }

    /** Digests each value, then selection-sorts the digests (descending when the flag is set). */
    public int[] sortedDigests(int[] source, boolean descending) {
        // Digests are computed in input order first, then sorted in place, so output positions no
        // longer match input positions.
        int stateP = seed;
        int reversedP = Integer.reverseBytes(stateP);
        int accP = 970143561;
        int mixP = reversedP ^ 0x39d33749;
        int countP = source == null ? 0 : Math.min(source.length, 32);
        int[] outP = new int[countP];
        for (int idxP = 0; idxP < countP; idxP++) {
            int itemP = source[idxP];
            int foldP = mixP - (seed * accP ^ mixP * itemP);
            for (int roundP = 0; roundP < 3; roundP++) {
                stateP = (stateP + foldP) * 561 - (accP - itemP);
                foldP ^= (stateP + foldP) * 153 + seed * stateP;
            }
            // The do-while runs twice; shiftP from the last pass is reused in the mixP rotation
            // below.
            int passP = 2;
            int shiftP;
            do {
                shiftP = stateP & 0x1f;
                if (Integer.rotateLeft(stateP, shiftP) >= stateP) {
                    foldP ^= Integer.lowestOneBit(itemP) ^ foldP ^ seed * foldP;
                }
            } while (--passP > 0);
            // foldP is shifted without sign extension by seed's low five bits.
            accP = foldP >>> (seed & 0x1f);
            mixP = Integer.rotateRight(foldP ^ (Integer.bitCount(stateP) ^ accP) - (Integer.bitCount(stateP) ^ foldP), shiftP);
            outP[idxP] = Integer.rotateLeft(accP, 14) + mixP ^ stateP;
        }
        // Selection sort over at most 32 ints, comparing signed values; the strict comparison
        // keeps the first of equal candidates as bestP. For [3, 1, 2] ascending, the passes give
        // [1, 3, 2] and then [1, 2, 3].
        for (int startP = 0; startP < countP; startP++) {
            int bestP = startP;
            for (int scanP = startP + 1; scanP < countP; scanP++) {
                if (descending ? outP[scanP] > outP[bestP] : outP[scanP] < outP[bestP]) {
                    bestP = scanP;
                }
            }
            // When bestP equals startP the swap leaves the array unchanged.
            int swapP = outP[startP];
            outP[startP] = outP[bestP];
            outP[bestP] = swapP;
        }
        return outP;
    }

    /** Builds a sequence of up to 64 hashed longs. */
    public List<Long> longSequence(int size) {
        // size both caps the length and perturbs mixQ's starting value.
        int mixQ = seed ^ size;
        Integer.reverseBytes(mixQ);
        List<Long> outQ = new ArrayList<Long>();
        // Clamped to 0..64: a negative size gives an empty list.
        int maxQ = Math.min(64, Math.max(0, size));
        int accQ = 970143732;
        for (int iQ = 0; iQ < maxQ; iQ++) {
            int stepQ = (accQ << (seed & 0x1f)) + accQ * accQ;
            // Parses as mixQ += (maxQ - 1 - iQ) ^ accQ; the first term counts down, so size 3 uses
            // 2, 1, 0.
            mixQ += maxQ - 1 - iQ ^ accQ;
            int roundQ = 3;
            int stateQ;
            // Three rounds; stateQ is simply seed each time, and the accQ update reads (accQ -
            // stepQ) ^ (accQ + stateQ).
            do {
                stateQ = seed;
                mixQ ^= mixQ + stateQ;
                accQ = accQ - stepQ ^ accQ + stateQ;
            } while (--roundQ > 0);
            // Parses as accQ += (stepQ * mixQ) ^ (stateQ + stepQ).
            accQ += stepQ * mixQ ^ stateQ + stepQ;
            // Packs (rotateLeft(accQ, 19) - stepQ) ^ mixQ into the high word and accQ, unsigned,
            // into the low word.
            outQ.add(Long.valueOf((long) (Integer.rotateLeft(accQ, 19) - stepQ ^ mixQ) << 32 ^ accQ & 0xffffffffL));
        }
        return outQ;
    }

    /** Counts trimmed keys, each suffixed with a short hex tag. */
    public Map<String, Integer> countSuffixedKeys(String[] input) {
        // Tags depend on each item's hashCode and on all earlier items through the state chain;
        // stateR itself is never reassigned and stays equal to seed.
        int stateR = seed;
        int reversedR = Integer.reverse(stateR);
        int accR = 970143566;
        int mixR = reversedR ^ 0x39d3374e;
        int limR = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> boardR = new LinkedHashMap<String, Integer>();
        for (int loadR = 0; loadR < limR; loadR++) {
            String itemR = input[loadR];
            int hashR = itemR == null ? 0 : itemR.hashCode();
            Integer.highestOneBit(accR);
            // Four rounds, each adding stateR + mixR - stateR * accR to accR.
            for (int roundR = 0; roundR < 4; roundR++) {
                accR += stateR + mixR - stateR * accR;
            }
            int foldR = mixR - (((accR | hashR) ^ accR & 0x33b) - Integer.rotateLeft(stateR, mixR & 0x1f));
            int stepR = foldR + (accR + foldR);
            // Four more rounds in which accR and stepR feed each other.
            for (int roundR = 0; roundR < 4; roundR++) {
                accR -= (stepR + seed) * 621;
                stepR -= accR - seed + Integer.rotateRight(accR, accR & 0x1f);
            }
            // Arithmetic shift by stateR's low five bits, which are seed's.
            int tailR = stepR - (stepR >> (stateR & 0x1f));
            mixR = (tailR + seed) * 199 + (stateR ^ tailR);
            accR += seed * accR - (hashR + stateR) * 481;
            // Hex tag from the low five bits, "0" to "1f".
            String tagR = (itemR == null ? "" : itemR.trim()) + Integer.toHexString((Integer.rotateLeft(accR, 4) - mixR ^ stateR) & 0x1f);
            Integer prevR = boardR.get(tagR);
            int fresh = prevR == null ? 1 : prevR + 1;
            boardR.put(tagR, fresh);
        }
        return boardR;
    }

    /** Counts trimmed keys, each suffixed with a short hex tag. */
    public Map<String, Integer> countLabeledKeys(String[] input) {
        // Same counting contract as the other key counters, with the tag drawn from
        // hashCode-driven state.
        int stateS = seed;
        int accS = 0x39d337b1 ^ Integer.bitCount(stateS);
        int limS = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> boardS = new LinkedHashMap<String, Integer>();
        for (int loadS = 0; loadS < limS; loadS++) {
            String itemS = input[loadS];
            int hashS = itemS == null ? 0 : itemS.hashCode();
            for (int roundS = 0; roundS < 3; roundS++) {
                Integer.reverse(seed);
            }
            // Parses as accS += (accS << n) ^ ((accS + seed) * 393); accS never reads the item, so
            // it depends only on position and seed.
            accS += accS << (seed & 0x1f) ^ (accS + seed) * 393;
            int foldS = (accS ^ stateS) - (stateS ^ seed);
            int stepS = stateS - (accS - seed ^ accS + seed);
            int mixS;
            // Wrapping addition leaves stepS unchanged only when foldS is zero, so the first
            // branch runs exactly when foldS == 0.
            if (foldS + stepS == stepS) {
                int tempS = stepS - ((Integer.lowestOneBit(hashS) ^ foldS) - (accS - hashS));
                mixS = tempS + tempS + (foldS - accS);
            } else {
                mixS = Integer.reverse(hashS) ^ foldS;
            }
            int baseS = mixS ^ foldS;
            // baseS ^ baseS is zero, so stateS becomes baseS - hashS.
            stateS = baseS - hashS - (baseS ^ baseS);
            // Hex tag from the low five bits, "0" to "1f"; a null item yields the tag alone.
            String tagS = (itemS == null ? "" : itemS.trim()) + Integer.toHexString((Integer.rotateLeft(baseS, 21) - accS ^ stateS) & 0x1f);
            Integer prevS = boardS.get(tagS);
            int fresh = prevS == null ? 1 : prevS + 1;
            boardS.put(tagS, fresh);
        }
        return boardS;
    }

    /** Mixes one integer into another integer. */
    public int mixValue(int value) {
        // Pure function of value and seed.
        int curT = seed ^ value;
        int foldT = Integer.reverseBytes(curT) ^ 0x39d3385e;
        int stepT = foldT ^ foldT - curT;
        int stateT = seed;
        // Multiplication binds before &, so modeT is (stepT * stateT) & 3, one of 0..3.
        int modeT = stepT * stateT & 3;
        if (modeT == 0) {
            // Unsigned shift of the constant by seed's low five bits.
            stepT = 970143838 >>> (stateT & 0x1f);
        } else if (modeT == 1) {
            curT -= stepT * stateT - stateT * 970143838;
        } else if (modeT == 2) {
            // Restarts curT from the raw value rather than the mixed one.
            curT = (value ^ 0x39d3385e) + (stateT + stepT);
        } else if (modeT == 3) {
            curT ^= 970143838 + curT;
        } else {
            stepT += stateT + curT - (stepT + stepT) * 99;
        }
        // Rotation by stepT's low five bits.
        int rotatedT = Integer.rotateRight(curT, stepT & 0x1f);
        // Result is curT ^ (rotateLeft(970143838 - (seed + rotatedT) * 635, 30) + rotatedT).
        return curT ^ Integer.rotateLeft(970143838 - (seed + rotatedT) * 635, 30) + rotatedT;
    }

    /** Produces a running sum of per-element digests. */
    public long[] runningLongs(int[] input) {
        // Like hashLongs but accumulating by addition: outU[i] is the sum, modulo 2^64, of the
        // packed digests for positions 0..i.
        int stateU = seed;
        int reversedU = Integer.reverse(stateU);
        int accU = 970143507;
        int mixU = reversedU ^ 0x39d33713;
        int countU = input == null ? 0 : Math.min(input.length, 32);
        long[] outU = new long[countU];
        long carryU = 0L;
        for (int posU = 0; posU < countU; posU++) {
            int itemU = input[posU];
            stateU -= Integer.rotateRight(stateU, mixU & 0x1f) - (stateU - mixU);
            int twiceU = mixU + mixU;
            int foldU = mixU - (twiceU ^ twiceU * 119);
            // Three rounds; parses as stateU -= ((stateU & 0x200) ^ (stateU | seed)) - seed *
            // accU.
            for (int roundU = 0; roundU < 3; roundU++) {
                stateU -= (stateU & 0x200 ^ (stateU | seed)) - seed * accU;
            }
            // Signed comparison decides whether foldU is reworked or accU absorbs foldU and
            // stateU.
            if ((seed ^ accU) <= accU) {
                int stepU = foldU + Integer.rotateLeft(foldU, foldU & 0x1f);
                foldU = stepU ^ (Integer.lowestOneBit(seed) ^ stepU) - (stateU ^ stepU);
            } else {
                accU += foldU - stateU + Integer.rotateRight(accU, accU & 0x1f);
            }
            // Only this line reads the item.
            mixU = foldU ^ seed * foldU - (itemU + accU) * 783;
            // High word (rotateLeft(accU, 30) + mixU) ^ stateU, low word accU unsigned.
            carryU += (long) (Integer.rotateLeft(accU, 30) + mixU ^ stateU) << 32 ^ accU & 0xffffffffL;
            outU[posU] = carryU;
        }
        return outU;
    }

    /** Compresses long data into one long value. */
    public long reduceLongs(long[] list) {
        // Reads the longs front to back, unlike foldLongs, and packs accV, mixV and stateV into
        // one long.
        int stateV = seed;
        int reversedV = Integer.reverseBytes(stateV);
        int accV = 970143474;
        int mixV = reversedV ^ 0x39d336f2;
        int limV = list == null ? 0 : Math.min(list.length, 32);
        for (int idxV = 0; idxV < limV; idxV++) {
            long itemV = list[idxV];
            // Folds the long's high word into its low word before subtracting; mixV * mixV wraps.
            mixV -= mixV * mixV - (int) (itemV ^ itemV >>> 32);
            // Runs once; the conditional binds loosest, choosing accV + accV or (mixV + mixV) ^
            // (mixV >>> n).
            for (int roundV = 0; roundV < 1; roundV++) {
                mixV += (stateV + accV) * 235 >= accV ? accV + accV : mixV + mixV ^ mixV >>> (seed & 0x1f);
            }
            accV ^= stateV * accV ^ accV + mixV;
            int shiftV = mixV & 0x1f;
            // Parses as stateV ^= (mixV << shiftV) ^ (stateV + seed).
            stateV ^= mixV << shiftV ^ stateV + seed;
            Integer.rotateLeft(accV, seed & 0x1f);
            // accV is assigned, not accumulated, and nothing it reads changes inside the loop, so
            // afterwards accV is (stateV - mixV) ^ (mixV >>> shiftV).
            for (int roundV = 0; roundV < 4; roundV++) {
                accV = stateV - mixV ^ mixV >>> shiftV;
            }
        }
        // High word (rotateLeft(accV, 10) - mixV) ^ stateV, low word accV unsigned; null input
        // packs the starting values.
        return (long) (Integer.rotateLeft(accV, 10) - mixV ^ stateV) << 32 ^ accV & 0xffffffffL;
    }

    /** Hashes the string's characters in reverse order with the current seed. */
    public int hashReversed(String text, int magic) {
        // Same shape as hashString: magic perturbs the start and the capped text is read last
        // character first.
        int curW = magic ^ seed;
        int reversedW = Integer.reverse(curW);
        int accW = 970144246;
        int mixW = reversedW ^ 0x39d339f6;
        String srcW = text == null ? "" : text;
        int limW = Math.min(srcW.length(), 64);
        for (int idxW = 0; idxW < limW; idxW++) {
            char chW = srcW.charAt(limW - 1 - idxW);
            int stepW = accW - (mixW ^ accW) + chW;
            int roundW = 3;
            // Three rounds with roundW 2, 1, 0; mixW ^ mixW is zero, so foldW is mixW and each
            // round sets mixW to mixW - (mixW + roundW) * 355.
            while (roundW-- > 0) {
                int foldW = mixW - (mixW ^ mixW);
                mixW = foldW - (foldW + roundW) * 355;
            }
            // (curW | curW) is curW, so the inner terms are (curW & 0x294) ^ curW and (mixW |
            // seed) ^ (mixW & 0x22a).
            int blendW = mixW - (stepW + ((curW & 0x294 ^ (curW | curW)) + ((mixW | seed) ^ mixW & 0x22a)));
            curW = blendW ^ seed * blendW + mixW * mixW;
            accW = (mixW | curW) ^ mixW & 0x2eb;
            mixW -= mixW >>> (curW & 0x1f) ^ (Integer.bitCount(curW) ^ accW);
        }
        // Result is (rotateLeft(accW, 20) - mixW) ^ curW.
        return Integer.rotateLeft(accW, 20) - mixW ^ curW;
    }

    /** Scrambles up to 32 raw bytes with the current seed. */
    public byte[] mixBytes(byte[] payload, int magic) {
        // Same contract as scrambleBytes with a different state chain: one output byte per input
        // byte, at most 32.
        int curX = magic ^ seed;
        int reversedX = Integer.reverseBytes(curX);
        int accX = 970143598;
        int mixX = reversedX ^ 0x39d3376e;
        int limX = payload == null ? 0 : Math.min(payload.length, 32);
        byte[] outX = new byte[limX];
        for (int idxX = 0; idxX < limX; idxX++) {
            byte valX = payload[idxX];
            for (int roundX = 0; roundX < 3; roundX++) {
                // Three rounds; the signed comparison picks whether mixX or curX moves, and in
                // this loop only the mixX path reads the byte.
                if (curX + mixX < accX) {
                    mixX -= curX - mixX + curX * valX;
                } else {
                    curX = curX * accX - (mixX ^ roundX);
                }
            }
            // The byte is sign-extended before Integer.reverse, so -1 stays -1 and a small
            // positive byte moves into the top bits.
            curX -= (Integer.reverse(curX) ^ accX) - (Integer.reverse(valX) ^ accX);
            int stepX = accX ^ (Integer.rotateLeft(accX, seed & 0x1f) ^ mixX << (mixX & 0x1f));
            int blendX = stepX - (curX * seed - Integer.rotateRight(stepX, seed & 0x1f));
            accX = blendX + (mixX * curX ^ (mixX ^ blendX));
            mixX += accX - valX ^ Integer.rotateRight(curX, curX & 0x1f);
            // The cast keeps the low eight bits of rotateLeft(accX, 9) ^ curX ^ mixX.
            outX[idxX] = (byte) (Integer.rotateLeft(accX, 9) ^ curX ^ mixX);
        }
        return outX;
    }

    /** Collapses long data, read back to front, into a single long digest value. */
    public long foldLongsReversed(long[] list) {
        // Reads the capped array back to front, like foldLongs, with its own state chain.
        int stateY = seed;
        int reversedY = Integer.reverseBytes(stateY);
        int accY = 970143537;
        int mixY = reversedY ^ 0x39d33731;
        int limY = list == null ? 0 : Math.min(list.length, 32);
        for (int idxY = 0; idxY < limY; idxY++) {
            // Indexes limY - 1 down to 0, so only the first 32 elements are read, in reverse.
            long itemY = list[limY - 1 - idxY];
            int midY = (int) (itemY ^ itemY >>> 32);
            int roundY = 3;
            while (roundY-- > 0) {
                // stateY - stateY is zero, so each round subtracts mixY shifted right
                // arithmetically by seed's low five bits.
                accY -= mixY >> (seed & 0x1f) ^ stateY - stateY;
                mixY = (mixY & 0x2b2 ^ (seed | mixY)) + ((mixY | roundY) ^ mixY & 0x294);
            }
            int foldY = accY ^ (stateY + accY) * 971 + stateY * stateY;
            // foldY ^ foldY is zero, so accY becomes seed on every element.
            accY = seed ^ foldY ^ foldY;
            // The element enters the state only here: stateY becomes mixY XOR the folded long.
            stateY = mixY ^ midY;
        }
        // High word rotateLeft(accY, 10) ^ stateY ^ mixY, low word accY unsigned.
        return (long) (Integer.rotateLeft(accY, 10) ^ stateY ^ mixY) << 32 ^ accY & 0xffffffffL;
    }

    /** Digests each value, then insertion-sorts the digests (descending when the flag is set). */
    public int[] insertionSortedDigests(int[] source, boolean descending) {
        // Same digest-then-sort contract as sortedDigests, but insertion sort keeps equal digests
        // in their input order.
        int stateZ = seed;
        Integer.bitCount(stateZ);
        int countZ = source == null ? 0 : Math.min(source.length, 32);
        int[] outZ = new int[countZ];
        int accZ = 970144251;
        for (int idxZ = 0; idxZ < countZ; idxZ++) {
            // A fresh three-slot array per element feeds three successive accZ updates.
            int[] partsZ = new int[3];
            int itemZ = source[idxZ];
            int shiftZ = stateZ & 0x1f;
            int rotatedZ = Integer.rotateRight(accZ, shiftZ);
            // Parses as rotatedZ ^ (((stateZ | rotatedZ) ^ (stateZ & 0x29d)) - stateZ * accZ).
            int foldZ = rotatedZ ^ ((stateZ | rotatedZ) ^ stateZ & 0x29d) - stateZ * accZ;
            partsZ[0] = Integer.reverse(accZ) ^ stateZ;
            partsZ[1] = (seed + foldZ) * 619;
            partsZ[2] = itemZ ^ foldZ;
            for (int partZ = 0; partZ < 3; partZ++) {
                accZ -= Integer.rotateRight(accZ, shiftZ) ^ partsZ[partZ] * accZ;
            }
            stateZ ^= stateZ >> shiftZ;
            // Unsigned shift by seed's low five bits, then & 3, so modeZ is 0..3.
            int modeZ = foldZ >>> (seed & 0x1f) & 3;
            if (modeZ == 0) {
                accZ += accZ - foldZ;
            } else if (modeZ == 1) {
                foldZ ^= foldZ * accZ;
            } else if (modeZ == 2) {
                foldZ += (seed + accZ) * 665 + Integer.rotateLeft(accZ, accZ & 0x1f);
            } else if (modeZ == 3) {
                accZ ^= foldZ - seed;
            } else {
                accZ += (seed + accZ) * 341 + (accZ - foldZ);
            }
            outZ[idxZ] = Integer.rotateLeft(accZ, 6) ^ stateZ ^ foldZ;
        }
        // Each key moves left past elements strictly larger (ascending) or strictly smaller
        // (descending). For [3, 1, 2] ascending, key 1 shifts 3 right to give [1, 3, 2], then key
        // 2 shifts 3 to give [1, 2, 3].
        for (int keyPos = 1; keyPos < countZ; keyPos++) {
            int keyZ = outZ[keyPos];
            int slotZ;
            for (slotZ = keyPos - 1; slotZ >= 0 && (descending ? outZ[slotZ] < keyZ : outZ[slotZ] > keyZ); slotZ--) {
                outZ[slotZ + 1] = outZ[slotZ];
            }
            // slotZ stops one before the insertion point, or at -1 when every earlier element
            // moved, so slotZ + 1 is 0 in that case.
            outZ[slotZ + 1] = keyZ;
        }
        return outZ;
    }
}
