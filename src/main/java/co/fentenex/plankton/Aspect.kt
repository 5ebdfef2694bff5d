/*
 * Gates every IgnoreIfNotIncluded method on whether the library group named by its annotation's
 * type is available. The pointcut binds the annotation, and the around advice either proceeds into
 * the real method or skips it and returns a placeholder value.
 */
package co.fentenex.plankton

import co.fentenex.plankton.annotations.IgnoreIfNotIncluded
import co.calnovik.game.core.helper.LogHelper
import org.aspectj.lang.ProceedingJoinPoint
import org.aspectj.lang.annotation.Around
import org.aspectj.lang.annotation.Pointcut
import org.aspectj.lang.reflect.MethodSignature

@org.aspectj.lang.annotation.Aspect
class Aspect {
    private val TAG = "AbrAspect"

    /**
     * Excluding the aspect stops it from advising its own code, and binding the annotation passes
     * its fields to the advice.
     */
    @Pointcut("!within(co.fentenex.plankton.Aspect) && execution(@co.fentenex.plankton.annotations.IgnoreIfNotIncluded * *(..)) && @annotation(ignoreIfNotIncluded)")
    fun methodAnnotatedWithIgnoreIfNotIncluded(ignoreIfNotIncluded: IgnoreIfNotIncluded) {
    }

    /**
     * Runs the annotated method only when the libraries of its dependency type are present.
     * Otherwise notifies Unity (if a method name is set) and returns Unit or a new instance of the return type.
     */
    @Around("methodAnnotatedWithIgnoreIfNotIncluded(myAnnotation) ")
    fun weaveJoinPoint(joinPoint: ProceedingJoinPoint, myAnnotation: IgnoreIfNotIncluded): Any? {

        // A failed class-name check falls through to the skip path below.
        when (myAnnotation.type) {
            DependencyType.PlayServices ->{
                LogHelper.d(TAG,"Dependency type PlayServices")
                if(AbrUtils.INSTANCE.areLibrariesAvailable(LibraryClassNames.INSTANCE.gamesClassNames)) return joinPoint.proceed()
            }
            DependencyType.Firebase -> {
                LogHelper.d(TAG,"Dependency type Firebase")
                if(AbrUtils.INSTANCE.areLibrariesAvailable(LibraryClassNames.INSTANCE.firebaseClassNames)) return joinPoint.proceed()
            }
            DependencyType.Ad ->{
                LogHelper.d(TAG,"Dependency type Ad")
                if(AbrUtils.INSTANCE.areLibrariesAvailable(LibraryClassNames.INSTANCE.adClassNames)) return joinPoint.proceed()
            }
        }

        if(myAnnotation.methodName.isNotEmpty()){
            AbrUtils.INSTANCE.sendUnityMessage(myAnnotation.methodName,myAnnotation.message)
        }
        val signature = joinPoint.signature as MethodSignature


        // Unit-returning Kotlin methods compile to a void return, so they get Unit back; other
        // return types get a no-arg constructor instance, so a String method yields an empty
        // string.
        if (signature.returnType == Void.TYPE) return Unit
        return signature.returnType.newInstance()


    }

}
